/*
 * Plays a looping sequence of bitmap frames. The constructor turns per-step durations into
 * cumulative end times. seek wraps a time into one cycle and picks the frame for that step, and
 * getTextureId returns that frame's texture. frameIndices maps each step to a frame, so one frame
 * can be shown at several steps.
 */
package caldaren.vilo.im.gpuimagemodule.sticker;

import caldaren.vilo.im.gpuimagemodule.input.BitmapFrameInput;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;
import com.solreno.geometry.ImageSize;

public class SpriteAnimation {
    private static final boolean assertionsDisabled = true;

    public int frameCount;
    public ImageSize size;
    public double duration;
    private BitmapFrameInput[] frames;
    private int[] frameIndices;
    private double[] frameEndTimes;
    private int currentIndex;

    public SpriteAnimation(BitmapFrameInput[] frames, int[] frameIndices, float[] frameDurations) {
        this.frames = frames;
        this.frameIndices = frameIndices;
        if (!assertionsDisabled && frameDurations == null) {
            throw new AssertionError();
        }
        // Cumulative end times: durations 0.5, 0.25 and 0.25 give 0.5, 0.75 and 1.0, and a total
        // duration of 1.0.
        double[] frameEndTimes = new double[frameDurations.length];
        duration = 0;
        for (int i = 0; i < frameDurations.length; i ++) {
            duration += frameDurations[i];
            frameEndTimes[i] = duration;
        }
        this.frameEndTimes = frameEndTimes;
        validate();
        frameCount = this.frameIndices.length;
        // The first frame's size stands for the whole sprite, so at least one frame is required.
        size = frames[0].getSize();
        GlErrorLog.info("create PLSprite size:" + size + " count:" + frameCount + " duration:" + duration);
    }

    public void seek(double time) {
        // Wraps time into [0, duration): with duration 1.0, time 2.3 becomes about 0.3, and
        // negative times wrap forward. A zero duration yields NaN here, so no step matches and the
        // index stays -1.
        time = time - Math.floor(time / duration) * duration;
        int index = -1;
        for (int i = 0; i < frameEndTimes.length; i ++) {
            if (time < frameEndTimes[i]) {
                index = frameIndices[i];
                break;
            }
        }
        currentIndex = index;
    }

    public int getTextureId() {
        // A negative index, or a frame without a framebuffer, yields 0, GL's name for no texture.
        if (currentIndex >= 0) {
            BitmapFrameInput frame = frames[currentIndex];
            return frame.getFramebuffer() != null ? frame.getFramebuffer().getTexture() : 0;
        }
        return 0;
    }

    private void validate()
    {
        if (!assertionsDisabled && frames == null) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && frameIndices == null) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && frameIndices.length != frameEndTimes.length) {
            throw new AssertionError();
        }
        for (int i = 0; i < frameIndices.length; i++)
        {
            int index = frameIndices[i];
            if (!assertionsDisabled && (index < 0 || index >= frames.length)) {
                throw new AssertionError();
            }
        }
    }

    /**
     * Releases every frame input this sprite holds.
     */
    public void release() {
        if (frames != null) {
            for (BitmapFrameInput frame: frames) {
                frame.release();
            }
        }
    }
}
