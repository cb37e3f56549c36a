/*
 * Wraps one bitmap as a single-frame sprite whose one step lasts 1.0, so seeking any finite time
 * shows that bitmap.
 */
package caldaren.vilo.im.gpuimagemodule.sticker;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.input.BitmapFrameInput;

public class SpriteFactory {
    public static SpriteAnimation createSprite(Bitmap bitmap) {
        BitmapFrameInput frameInput = new BitmapFrameInput(bitmap);
        float[] frameDurations = new float[] { 1F };
        int[] frameIndices = new int[] { 0 };
        return new SpriteAnimation(new BitmapFrameInput[] { frameInput }, frameIndices, frameDurations);
    }
}
