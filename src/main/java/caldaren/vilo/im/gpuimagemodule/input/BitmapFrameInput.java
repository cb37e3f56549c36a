/*
 * Copies a bitmap into a framebuffer taken from the shared cache, synchronously on the shared GL
 * queue, so the texture is filled by the time the constructor returns. The framebuffer stays held
 * until release, which unlocks it asynchronously on the same queue; once that has run,
 * getFramebuffer returns null.
 */
package caldaren.vilo.im.gpuimagemodule.input;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.solreno.DispatchQueue;
import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.geometry.ImageSize;

/**
 * A bitmap uploaded once into a texture, e.g. a sticker frame.
 */
public class BitmapFrameInput {
    private final ImageSize size;
    private Framebuffer framebuffer;

    public BitmapFrameInput(Bitmap bitmap) {
        size = new ImageSize(bitmap.getWidth(), bitmap.getHeight());
        DispatchQueue.runOnSharedQueueSync(() -> {
            GPUImageContext.makeSharedDefaultCurrent();
            framebuffer = GPUImageContext.getSharedFramebufferCache().fetch(size, true);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, framebuffer.getTexture());
            // Uploads the bitmap at mip level 0 in its own pixel format, then unbinds the texture
            // so later GL calls do not change it.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        });
    }

    public Framebuffer getFramebuffer() {
        return framebuffer;
    }

    public ImageSize getSize() {
        return size;
    }

    public void release() {
        DispatchQueue.runOnSharedQueueAsync(() -> {
            // The null check makes a second release do nothing.
            if (framebuffer != null) {
                framebuffer.unlock();
                framebuffer = null;
            }
        });
    }
}
