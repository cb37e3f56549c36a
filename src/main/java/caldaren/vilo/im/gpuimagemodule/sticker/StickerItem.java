/*
 * Holds one sticker's timeline and image. update(time) decides whether the time falls within the
 * keyframe span, computes a fade alpha, picks the nearest keyframe and seeks the sprite. The
 * renderer then reads visibility, alpha, texture and vertex buffer, which all depend on the state
 * the last update left, so update must run first each frame.
 */
package caldaren.vilo.im.gpuimagemodule.sticker;

import caldaren.vilo.im.gpuimagemodule.tracker.TrackerThread;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class StickerItem {
    private static final boolean assertionsDisabled = true;

    public TieTieItem2 tieTieItem;
    public SpriteAnimation sprite;
    public Keyframe[] keyframes;
    public HashMap<String, Object> attributes = new HashMap<String, Object>();
    public boolean fadeEnabled = true;

    private boolean enabled = true;
    private float alpha;
    private boolean inRange;
    private int keyIndex;
    /**
     * 32 direct bytes hold eight native-order floats, which GL reads as four 2D positions.
     */
    private ByteBuffer vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
    private float[] vertices = new float[8];

    protected TrackerThread tracker = null;
    protected Object lock = new Object();

    public void update(double time) {
        if (keyframes != null && keyframes.length > 0) {
            double startTime = keyframes[0].time;
            double endTime = keyframes[(keyframes.length - 1)].time;
            // The end time is exclusive; outside the span the sticker is hidden.
            if (time >= startTime && time < endTime) {
                if (!fadeEnabled) {
                    alpha = 1.0f;
                } else if (time < startTime + 0.30000001192092896D) {
                    alpha = ((float) (time - startTime) / 0.3F);
                } else if (time > endTime - 0.30000001192092896D) {
                    alpha = ((float) (endTime - time) / 0.3F);
                } else {
                    alpha = 1.0f;
                }
                // The search needs the keyframes sorted by time.
                keyIndex = ClosestIndexSearch.findClosestIndex(keyframes, time, new KeyTimeAccessor(this));
                sprite.seek(time);
                inRange = true;
            } else {
                inRange = false;
            }
        } else {
            inRange = false;
        }
    }

    public ByteBuffer getVertexBuffer() {
        if (inRange) {
            keyframes[keyIndex].getVertices(vertices, false, false);
            // Rewinding first makes the float view start at byte 0, and the buffer's position
            // stays 0 for GL to read from.
            vertexBuffer.rewind();
            vertexBuffer.asFloatBuffer().put(vertices);
            return vertexBuffer;
        }
        // Null when out of range, so callers check isVisible before drawing.
        return null;
    }

    public int getTextureId() {
        if (!assertionsDisabled && sprite == null) {
            throw new AssertionError();
        }
        return sprite.getTextureId();
    }

    public boolean isVisible() {
        return inRange && enabled;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void release() {
        if (sprite != null) {
            sprite.release();
        }
    }
}
