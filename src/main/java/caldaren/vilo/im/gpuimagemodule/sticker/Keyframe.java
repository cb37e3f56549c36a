/*
 * Describes a sticker's placement at one moment as a rectangle, a rotation in radians and a mirror
 * flag, and caches its eight vertex coordinates. computeVertices rotates the rectangle's corners
 * about its centre and maps them into the -1..1 range. getVertices copies that cache out,
 * optionally negating axes. copy() does not carry the cache over, so a copy needs computeVertices
 * before its vertices are read.
 */
package caldaren.vilo.im.gpuimagemodule.sticker;

import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;

public class Keyframe {
    private static final boolean assertionsDisabled = true;

    public double time;
    public CropRegion rect = new CropRegion();
    public double rotation;
    public boolean mirrored;
    private float[] vertices = new float[8];

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Corner order is left-top, right-top, left-bottom, right-bottom, which suits a four-vertex
     * triangle strip.
     */
    public void computeVertices(ImageSize textureSize) {
        if (!assertionsDisabled && rect == null) {
            throw new AssertionError();
        }
        // Left
        float x1 = rect.x;
        // Top
        float y1 = rect.y;
        // Right
        float x2 = rect.x + rect.width;
        // Bottom
        float y2 = rect.y + rect.height;
        float cx = rect.x + rect.width / 2.0f;
        float cy = rect.y + rect.height / 2.0f;
        float cosb = (float) Math.cos(rotation);
        // Together these four terms form the standard rotation matrix [cos -sin; sin cos], applied
        // about the rectangle centre.
        float sinb = - (float) Math.sin(rotation);
        float sina = - sinb;
        float cosa = cosb;

        float[] key = new float[] { x1, y1, x2, y1, x1, y2, x2, y2 };
        for (int i = 0; i < 4; i++) {
            key[2 * i + 0] -= cx;
            key[2 * i + 1] -= cy;
            vertices[2 * i + 0] = cosa * key[2 * i + 0] + sinb * key[2 * i + 1];
            vertices[2 * i + 1] = sina * key[2 * i + 0] + cosb * key[2 * i + 1];
            vertices[2 * i + 0] += cx;
            vertices[2 * i + 1] += cy;
            // Maps pixel coordinates 0..width to -1..1; for example, x 180 on a 360-wide texture
            // gives 2*180/360-1 = 0.
            vertices[2 * i + 0] = 2.0f * vertices[2 * i + 0] / textureSize.width - 1.0f;
            vertices[2 * i + 1] = 2.0f * vertices[2 * i + 1] / textureSize.height - 1.0f;
        }
    }

    /**
     * result must hold at most eight floats; mirroring negates coordinates about the -1..1 origin.
     */
    public void getVertices(float[] result, boolean mirroredX, boolean mirroredY) {
        System.arraycopy(vertices, 0, result, 0, result.length);
        boolean processed = mirroredX || mirroredY;
        if (processed) {
            for (int i = 0; i < result.length / 2; i++) {
                if (mirroredX) {
                    result[2 * i + 0] = -result[2 * i + 0];
                }
                if (mirroredY) {
                    result[2 * i + 1] = -result[2 * i + 1];
                }
            }
        }
    }

    public Keyframe copy() {
        Keyframe keyframe = new Keyframe();
        keyframe.time = time;
        keyframe.rotation = rotation;
        keyframe.rect = new CropRegion(rect);
        keyframe.mirrored = mirrored;
        return keyframe;
    }
}
