package com.solreno.outputs;

import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.solreno.DispatchQueue;
import com.solreno.FrameOutput;
import com.solreno.Framebuffer;
import com.solreno.GLProgram;
import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.encoder.VideoEncoder;
import com.solreno.geometry.ImageSize;
import com.solreno.util.Filter;

import java.nio.FloatBuffer;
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
    private EGLSurface encoderSurface;
    private boolean recording = false;
    private Framebuffer inputFramebuffer;
    private GPUImageContext.GPUImageRotationMode inputRotation = GPUImageContext.GPUImageRotationMode.kGPUImageNoRotation;
    private float[] textureCoordinates;
    private GLProgram program;
    private int positionAttribute;
    private int textureCoordinateAttribute;
    private int inputTextureUniform;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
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
    public List<Double> getMatrix() {
        synchronized (frameTimes) {
            return new ArrayList<>(frameTimes);
        }
    }

    private float[] currentTextureCoordinates() {
        return textureCoordinates != null ? textureCoordinates : TextureFilter.textureCoordinatesForRotation(inputRotation);
    }

    public void startRecording() {
        DispatchQueue.runOnSharedQueueAsync(() -> {
            if (encoder == null || encoder.getInputSurface() == null) {
                return;
            }
            if (encoderSurface == null) {
                encoderSurface = GPUImageContext.getInstance().getEglCore().createWindowSurface(encoder.getInputSurface());
            }
            synchronized (frameTimes) {
                frameTimes.clear();
            }
            recording = true;
        });
    }

    public void stopRecording() {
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
            GPUImageContext.makeSharedDefaultCurrent();
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setInputSize(ImageSize size, int textureIndex) {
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
        if (inputFramebuffer != null && inputFramebuffer != framebuffer) {
            inputFramebuffer.unlock();
        }
        inputFramebuffer = framebuffer;
        if (framebuffer != null) {
            framebuffer.lock();
        }
    }

    @Override
    public void setFrameTime(double frameTime, int textureIndex) {
        Framebuffer framebuffer = inputFramebuffer;
        inputFramebuffer = null;
        if (framebuffer == null) {
            return;
        }
        if (recording && encoderSurface != null) {
            draw(framebuffer, frameTime);
        }
        framebuffer.unlock();
    }

    private void draw(Framebuffer framebuffer, double frameTime) {
        encoder.drainEncoder(false);
        GPUImageContext.makeCurrent(encoderSurface);
        if (program == null) {
            program = GPUImageContext.getInstance().getProgram(TextureFilter.VERTEX_SHADER, TextureFilter.FRAGMENT_SHADER);
            if (!program.linked) {
                program.link();
            }
            positionAttribute = program.getAttributeLocation("position");
            textureCoordinateAttribute = program.getAttributeLocation("inputTextureCoordinate");
            inputTextureUniform = program.getUniformLocation("inputImageTexture");
        }
        GPUImageContext.useProgram(program);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, framebuffer.getTexture());
        GLES20.glUniform1i(inputTextureUniform, 4);
        vertexBuffer = Filter.fillBuffer(vertexBuffer, TextureFilter.imageVertices);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        textureBuffer = Filter.fillBuffer(textureBuffer, currentTextureCoordinates());
        GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GPUImageContext.getInstance().getEglCore().setPresentationTime(encoderSurface, (long) (frameTime * 1000000000L));
        GPUImageContext.getInstance().swapBuffers(encoderSurface);
        synchronized (frameTimes) {
            frameTimes.add(frameTime);
        }
    }

    @Override
    public void destroy() {
        stopRecording();
        DispatchQueue.runOnSharedQueueAsync(() -> {
            if (inputFramebuffer != null) {
                inputFramebuffer.unlock();
                inputFramebuffer = null;
            }
        });
    }
}
