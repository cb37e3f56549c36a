/*
 * Draws each received frame onto the TextureView's window surface through the shared EGL core,
 * letterboxed or cropped by the fill mode. A frame arrives in two steps: setInputFramebuffer
 * stores it as pending, then setFrameTime draws it if rendering is enabled and a surface exists,
 * and unlocks it either way. The EGL window surface and its size live on the shared dispatch
 * queue: creation and resizing are queued when the TextureView reports them, and removal runs
 * synchronously when the texture is destroyed. User listeners are forwarded every callback after
 * the view's own handling is started.
 */
package com.solreno.outputs;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.TextureView;

import com.solreno.DispatchQueue;
import com.solreno.FrameOutput;
import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.TextureDrawer;
import com.solreno.TextureFilter;
import com.solreno.geometry.ImageSize;

/**
 * Shows the frames it receives on a TextureView, scaled by the fill mode.
 */
public class GPUImageView extends TextureView implements FrameOutput {
    public enum GPUImageFillModeType {
        kGPUImageFillModeStretch,
        kGPUImageFillModePreserveAspectRatio,
        kGPUImageFillModePreserveAspectRatioAndFill
    }

    private GPUImageFillModeType fillMode = GPUImageFillModeType.kGPUImageFillModePreserveAspectRatio;
    private SurfaceTextureListener userListener;
    private EGLSurface eglSurface;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean renderEnabled = true;
    private Framebuffer inputFramebuffer;
    private ImageSize inputSize = new ImageSize(0, 0);
    /**
     * Unrotated coordinates until a source supplies others.
     */
    private float[] textureCoordinates = TextureFilter.textureCoordinatesForRotation(GPUImageContext.GPUImageRotationMode.kGPUImageNoRotation);
    private final TextureDrawer drawer = new TextureDrawer(TextureFilter.FRAGMENT_SHADER);

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Non-opaque, so the transparent clears let whatever is behind the view show through.
        setOpaque(false);
        // Calls the superclass directly because this class's own setSurfaceTextureListener only
        // stores the user's listener.
        super.setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The EGL surface is made on the shared queue, where the drawing code also runs.
                DispatchQueue.runOnSharedQueueAsync(() -> {
                    eglSurface = GPUImageContext.getInstance().getEglCore().createWindowSurface(surface);
                    surfaceWidth = width;
                    surfaceHeight = height;
                });
                if (userListener != null) userListener.onSurfaceTextureAvailable(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                DispatchQueue.runOnSharedQueueAsync(() -> {
                    surfaceWidth = width;
                    surfaceHeight = height;
                });
                if (userListener != null) userListener.onSurfaceTextureSizeChanged(surface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Waits until the EGL surface is destroyed; returning true then lets the
                // TextureView release the SurfaceTexture itself.
                DispatchQueue.runOnSharedQueueSync(GPUImageView.this::releaseSurface);
                if (userListener != null) userListener.onSurfaceTextureDestroyed(surface);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (userListener != null) userListener.onSurfaceTextureUpdated(surface);
            }
        });
    }

    /**
     * The listener is told about the surface after the view has set up its own drawing surface.
     */
    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        // Only stored; the listener installed by the constructor stays in place and forwards each
        // callback to it.
        userListener = listener;
    }

    public void setFillMode(GPUImageFillModeType fillMode) {
        this.fillMode = fillMode;
    }

    /**
     * While disabled, frames are dropped without drawing.
     */
    public void setRenderEnabled(boolean enabled) {
        renderEnabled = enabled;
    }

    @Override
    public void setInputSize(ImageSize size, int textureIndex) {
        if (size != null) {
            inputSize = new ImageSize(size);
        }
    }

    @Override
    public void setTextureCoordinates(float[] textureCoordinates) {
        if (textureCoordinates != null) {
            this.textureCoordinates = textureCoordinates;
        }
    }

    @Override
    public void setInputFramebuffer(Framebuffer framebuffer, int textureIndex) {
        // The previous and new framebuffers go through FrameOutput.hold, whose result becomes the
        // pending frame for setFrameTime.
        inputFramebuffer = FrameOutput.hold(inputFramebuffer, framebuffer);
    }

    @Override
    public void setFrameTime(double frameTime, int textureIndex) {
        Framebuffer framebuffer = inputFramebuffer;
        // Taking and clearing the pending frame first means each frame is used at most once.
        inputFramebuffer = null;
        if (framebuffer == null) {
            return;
        }
        if (renderEnabled && eglSurface != null) {
            draw(framebuffer);
        }
        // Unlocked even when the frame was dropped, so a disabled view or one with no surface
        // never keeps a framebuffer held.
        framebuffer.unlock();
    }

    private void draw(Framebuffer framebuffer) {
        GPUImageContext.makeCurrent(eglSurface);
        // Binding 0 targets the window surface rather than any offscreen framebuffer left bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawer.draw(GLES20.GL_TEXTURE_2D, framebuffer.getTexture(), 4, fillVertices(), textureCoordinates);
        GPUImageContext.getInstance().swapBuffers(eglSurface);
    }

    /**
     * The quad that places the frame in the view for the fill mode.
     */
    private float[] fillVertices() {
        float scaleX = 1f;
        float scaleY = 1f;
        // Stretch mode, or any unknown size, keeps the full quad from -1 to 1 and avoids dividing
        // by zero.
        if (fillMode != GPUImageFillModeType.kGPUImageFillModeStretch && inputSize.width > 0 && inputSize.height > 0
                && surfaceWidth > 0 && surfaceHeight > 0) {
            float widthRatio = (float) surfaceWidth / inputSize.width;
            float heightRatio = (float) surfaceHeight / inputSize.height;
            float scale = fillMode == GPUImageFillModeType.kGPUImageFillModePreserveAspectRatio
                    ? Math.min(widthRatio, heightRatio) : Math.max(widthRatio, heightRatio);
            scaleX = inputSize.width * scale / surfaceWidth;
            // For example, a 2000x1000 frame in a 1000x1000 view gives ratios 0.5 and 1;
            // preserve-aspect picks 0.5, so the quad spans x 1 and y 0.5, while fill picks 1, so x
            // spans 2 and y spans 1.
            scaleY = inputSize.height * scale / surfaceHeight;
        }
        // Corner order is bottom-left, bottom-right, top-left, top-right, the same order as the
        // standard texture coordinates.
        return new float[]{-scaleX, -scaleY, scaleX, -scaleY, -scaleX, scaleY, scaleX, scaleY};
    }

    /**
     * Clears the view to transparent.
     */
    public void clear() {
        DispatchQueue.runOnSharedQueueAsync(() -> {
            // Does nothing while no window surface exists.
            if (eglSurface == null) {
                return;
            }
            GPUImageContext.makeCurrent(eglSurface);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GPUImageContext.getInstance().swapBuffers(eglSurface);
        });
    }

    private void releaseSurface() {
        if (eglSurface != null) {
            GPUImageContext.getInstance().getEglCore().releaseSurface(eglSurface);
            eglSurface = null;
            GPUImageContext.makeSharedDefaultCurrent();
        }
    }

    @Override
    public void destroy() {
        // Queued on the shared queue with the drawing work; it gives up any frame still pending
        // and removes the window surface.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            if (inputFramebuffer != null) {
                inputFramebuffer.unlock();
                inputFramebuffer = null;
            }
            releaseSurface();
        });
    }
}
