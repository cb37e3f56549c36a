/*
 * A source filter that puts a Bitmap into a framebuffer texture on the shared queue and sends that
 * framebuffer to its targets. If needed, the upload scales the bitmap to fit the maximum texture
 * size and, when mipmaps are used, to power-of-two sides. processAsync hands each target the
 * framebuffer, size and texture coordinates. A single-permit semaphore turns away a call while an
 * earlier one is still pending. The busy flag lets targets attached later receive the size right
 * away.
 */
package com.solreno;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.solreno.geometry.ImageSize;
import com.solreno.filter.Filter;

import java.util.concurrent.Semaphore;

public class PictureInput extends Filter {
    private final String tag = this.getClass().getSimpleName();
    protected ImageSize outputSize;
    protected boolean busy = false;
    private boolean smoothlyScale = false;
    /**
     * Starts with 0 permits. The constructor releases one, so exactly one processAsync can be
     * pending.
     */
    protected Semaphore semaphore = new Semaphore(0);

    public PictureInput() {
        super();
        semaphore.release();
    }

    public PictureInput(final Bitmap bitmap) {
        this(bitmap, false);
    }

    public PictureInput(final Bitmap bitmap, final boolean smoothlyScale) {
        this();
        int widthOfImage = bitmap.getWidth();
        int heightOfImage = bitmap.getHeight();
        // A bitmap with a width or height of 0 fails this check.
        GPUImageLogger.checkCondition(widthOfImage > 0 && heightOfImage > 0, "Passed image must not be empty - it should be at least 1px tall and wide");
        this.smoothlyScale = smoothlyScale;
        uploadBitmap(bitmap);
    }

    protected void uploadBitmap(final Bitmap bitmap) {
        DispatchQueue.runOnSharedQueueAsync(() -> {
            GPUImageContext.makeSharedDefaultCurrent();
            outputSize = new ImageSize(bitmap.getWidth(), bitmap.getHeight());
            ImageSize pow2SizeForTexture = new ImageSize(outputSize);
            // The size first shrinks to fit GL_MAX_TEXTURE_SIZE, keeping the aspect ratio.
            ImageSize inputImageSize = GPUImageContext.fitToMaxTextureSize(outputSize);
            if (!inputImageSize.equals(outputSize)) {
                outputSize = new ImageSize(inputImageSize);
                pow2SizeForTexture = new ImageSize(outputSize);
            }

            // mipmapping needs a power-of-two texture
            if (useMipmaps) {
                // Rounds each side up to a power of two. For example, 300x200 gives log2 values of
                // 8.23 and 7.64, ceilings of 9 and 8, and so a 512x256 texture.
                float powerWidth = (float) Math.ceil((Math.log(outputSize.width) / Math.log(2)));
                float powerHeight = (float) Math.ceil((Math.log(outputSize.height) / Math.log(2)));
                pow2SizeForTexture = new ImageSize((int) Math.pow(2, powerWidth), (int) Math.pow(2, powerHeight));
            }

            Bitmap imageToUpload = bitmap;
            // The bitmap is rescaled only when the texture size differs. smoothlyScale selects
            // filtered scaling.
            if (pow2SizeForTexture.width != bitmap.getWidth() || pow2SizeForTexture.height != bitmap.getHeight()) {
                imageToUpload = Bitmap.createScaledBitmap(bitmap, pow2SizeForTexture.width, pow2SizeForTexture.height, smoothlyScale);
            }

            this.outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetch(pow2SizeForTexture, true);
            this.outputFramebuffer.activate();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outputFramebuffer.getTextureId());

            if (useMipmaps) {
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
            }
            try {
                // Bitmaps whose GL type is not unsigned byte are copied to ARGB_8888 before
                // upload. The catch retries with the same copy when GLUtils rejects the bitmap.
                if (GLUtils.getType(imageToUpload) != GLES20.GL_UNSIGNED_BYTE)
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, imageToUpload.copy(Bitmap.Config.ARGB_8888, false), 0);
                else
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, imageToUpload, 0);
            } catch (IllegalArgumentException e) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, imageToUpload.copy(Bitmap.Config.ARGB_8888, false), 0);
            }
            if (useMipmaps) {
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            }
            // Unbinding leaves no texture bound for later GL work on this thread.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        });
    }

    @Override
    public void destroy() {
        if (this.outputFramebuffer != null) {
            this.outputFramebuffer.deactivate();
            this.outputFramebuffer.recycle();
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Clears busy, so targets attached afterwards no longer get the size straight away.
        busy = false;
    }

    public void process() {
        processAsync(null);
    }

    public boolean processAsync(Runnable callback) {
        // busy is set even when the call is turned away because the permit is taken.
        busy = true;
        // Returns false while an earlier call has not yet released the permit.
        if (!semaphore.tryAcquire()) {
            return false;
        }
        // The upload was queued on the same shared queue earlier, so by the time this runs
        // outputSize and the framebuffer are set.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            for (FrameOutput target : targets) {
                int indexOfObject = targets.indexOf(target);
                // targetIndices runs parallel to targets. indexOf finds the first match, so a
                // target added twice gets the first entry's texture index.
                int textureIndexOfTarget = targetIndices.get(indexOfObject);
                target.setEnabled(false);
                target.setInputSize(outputSize, textureIndexOfTarget);
                target.setTextureCoordinates(textureCoords);
                target.setInputFramebuffer(outputFramebuffer, textureIndexOfTarget);
                target.setFrameTime(0, textureIndexOfTarget);
            }
            // The permit is released before the callback, so the callback can start another
            // processAsync.
            semaphore.release();
            if (callback != null) {
                callback.run();
            }
        });
        return true;
    }

    public ImageSize getOutputSize() {
        // Returns a copy, so callers cannot change the stored size.
        return new ImageSize(outputSize);
    }

    @Override
    public void attachTarget(FrameOutput target, int textureIndex) {
        super.attachTarget(target, textureIndex);
        // A target attached during processing gets the size and frame time at once, without
        // waiting for the next process call.
        if (busy) {
            target.setInputSize(outputSize, textureIndex);
            target.setFrameTime(0, textureIndex);
        }
    }
}
