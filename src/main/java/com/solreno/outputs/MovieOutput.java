/*
 * Records a stream of GPU frames into a video encoder: each frame handed in while recording is
 * drawn onto an EGL window surface made from the encoder's input surface, stamped with its time
 * and swapped in. startRecording and stopRecording run on the shared dispatch queue, creating the
 * surface lazily and tearing down encoder and surface on stop. setInputFramebuffer holds the next
 * frame and setFrameTime consumes it, so the two must arrive in that order. Written frame times
 * are kept in a locked list that callers read as a copy.
 */
package com.solreno.outputs;

import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.solreno.DispatchQueue;
import com.solreno.FrameOutput;
import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.TextureDrawer;
import com.solreno.TextureFilter;
import com.solreno.encoder.VideoEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each frame it receives, while recording, onto the video encoder's input surface and
 * drains the encoder.
 */
public class MovieOutput implements FrameOutput {
    private final int width;
    private final int height;
    private final VideoEncoder encoder;
    /**
     * Created once on the first start that finds an encoder input surface, and released and nulled
     * by stopRecording.
     */
    private EGLSurface encoderSurface;
    private boolean recording = false;
    private Framebuffer inputFramebuffer;
    private GPUImageContext.GPUImageRotationMode inputRotation = GPUImageContext.GPUImageRotationMode.kGPUImageNoRotation;
    /**
     * When non-null these win over the coordinates derived from inputRotation.
     */
    private float[] textureCoordinates;
    private final TextureDrawer drawer = new TextureDrawer(TextureFilter.FRAGMENT_SHADER);
    /**
     * Guarded by its own monitor because draw appends to it while getFrameTimes copies it.
     */
    private final List<Double> frameTimes = new ArrayList<>();

    public MovieOutput(int width, int height, VideoEncoder encoder) {
        this.width = width;
        this.height = height;
        this.encoder = encoder;
    }

    public void setInputRotation(GPUImageContext.GPUImageRotationMode rotation, int textureIndex) {
        inputRotation = rotation;
    }

    /**
     * The times, in seconds, of the frames written since recording started.
     */
    public List<Double> getFrameTimes() {
        synchronized (frameTimes) {
            return new ArrayList<>(frameTimes);
        }
    }

    private float[] currentTextureCoordinates() {
        return textureCoordinates != null ? textureCoordinates : TextureFilter.textureCoordinatesForRotation(inputRotation);
    }

    public void startRecording() {
        // Runs asynchronously, so recording may not have begun when this returns; without an
        // encoder or input surface the flag stays false and later frames are only unlocked.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            if (encoder == null || encoder.getInputSurface() == null) {
                return;
            }
            if (encoderSurface == null) {
                encoderSurface = GPUImageContext.getInstance().getEglCore().createWindowSurface(encoder.getInputSurface());
            }
            // The list is cleared before the flag is set, so no frame time from an earlier run
            // survives into this one.
            synchronized (frameTimes) {
                frameTimes.clear();
            }
            recording = true;
        });
    }

    public void stopRecording() {
        // Synchronous, so the encoder has been drained and released by the time this returns.
        DispatchQueue.runOnSharedQueueSync(() -> {
            if (!recording) {
                return;
            }
            recording = false;
            encoder.drainEncoder(true);
            encoder.release();
            if (encoderSurface != null) {
                GPUImageContext.getInstance().getEglCore().releaseSurface(encoderSurface);
                encoderSurface = null;
            }
            // Moves the context off the encoder surface that was just released.
            GPUImageContext.makeSharedDefaultCurrent();
        });
    }

    /**
     * Coordinates given here replace those of the rotation.
     */
    @Override
    public void setTextureCoordinates(float[] textureCoordinates) {
        this.textureCoordinates = textureCoordinates;
    }

    @Override
    public void setInputFramebuffer(Framebuffer framebuffer, int textureIndex) {
        inputFramebuffer = FrameOutput.hold(inputFramebuffer, framebuffer);
    }

    @Override
    public void setFrameTime(double frameTime, int textureIndex) {
        // The field is cleared before drawing so each held frame is used, and unlocked, exactly
        // once.
        Framebuffer framebuffer = inputFramebuffer;
        inputFramebuffer = null;
        if (framebuffer == null) {
            return;
        }
        if (recording && encoderSurface != null) {
            draw(framebuffer, frameTime);
        }
        // Unlocked whether or not it was drawn, so frames arriving outside recording are not kept.
        framebuffer.unlock();
    }

    private void draw(Framebuffer framebuffer, double frameTime) {
        // Pulls pending encoder output before queuing another frame.
        encoder.drainEncoder(false);
        GPUImageContext.makeCurrent(encoderSurface);
        // Framebuffer 0 is the default framebuffer of the current surface, which here is the
        // encoder's window surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawer.draw(GLES20.GL_TEXTURE_2D, framebuffer.getTexture(), 4, TextureFilter.imageVertices, currentTextureCoordinates());
        // Seconds become nanoseconds: a frame at 0.5 s is stamped 500000000.
        GPUImageContext.getInstance().getEglCore().setPresentationTime(encoderSurface, (long) (frameTime * 1000000000L));
        GPUImageContext.getInstance().swapBuffers(encoderSurface);
        synchronized (frameTimes) {
            frameTimes.add(frameTime);
        }
    }

    @Override
    public void destroy() {
        stopRecording();
        // Recording is stopped first; a frame still held is then unlocked later on the shared
        // queue.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            if (inputFramebuffer != null) {
                inputFramebuffer.unlock();
                inputFramebuffer = null;
            }
        });
    }
}
