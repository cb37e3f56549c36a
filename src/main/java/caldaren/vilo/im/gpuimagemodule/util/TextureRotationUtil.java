/*
 * Picks a fixed table of four (s, t) vertex pairs by rotation, copies it and mirrors the copy's
 * coordinates as asked, so each call returns a fresh array.
 */
package caldaren.vilo.im.gpuimagemodule.util;

/**
 * Texture coordinates (triangle strip order) for a rotation of 0, 90, 180 or 270 degrees and
 * optional flips.
 */
public class TextureRotationUtil {
    private static final float[] ROTATION_0 = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] ROTATION_90 = {1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    private static final float[] ROTATION_180 = {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};
    private static final float[] ROTATION_270 = {0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f};

    public static float[] getTextureCoordinates(int rotation, boolean flipVertical, boolean flipHorizontal) {
        float[] base;
        switch (rotation) {
            case 90:
                base = ROTATION_90;
                break;
            case 180:
                base = ROTATION_180;
                break;
            case 270:
                base = ROTATION_270;
                break;
            // Any other rotation, such as 45 or -90, falls back to no rotation.
            default:
                base = ROTATION_0;
                break;
        }
        // Cloned so the flips never alter the shared static tables.
        float[] coordinates = base.clone();
        for (int i = 0; i < coordinates.length; i += 2) {
            // Even indexes hold s and odd indexes hold t; for example, rotation 90 with
            // flipHorizontal turns (1, 0) into (0, 0).
            if (flipHorizontal) {
                coordinates[i] = 1.0f - coordinates[i];
            }
            if (flipVertical) {
                coordinates[i + 1] = 1.0f - coordinates[i + 1];
            }
        }
        return coordinates;
    }
}
