/*
 * Samples two framebuffers in one GL draw pass. Sources store and lock framebuffers through
 * setInputFramebuffer and then call newFrameReady. When index 0 and another index have both
 * reported, onDraw renders into a cache framebuffer and unlocks and drops both inputs, and the
 * targets are told about the new frame. Index 0 is the first input and any other index the second.
 * The first input takes its texture coordinates from the caller, while the second builds its own
 * from secondRotation on every draw.
 */
package com.solreno.multiinput;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import com.solreno.DispatchQueue;
import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.geometry.ImageSize;
import com.solreno.util.Filter;

public class TwoInputFilter extends TextureFilter {
    protected Framebuffer secondFrame;
    /**
     * Rotation for the second input, starting with no rotation; it shapes both the second input's
     * texture coordinates and its rotated size.
     */
    protected GPUImageContext.GPUImageRotationMode secondRotation;
    /**
     * Set when a first framebuffer is stored and cleared by a null or zero first size;
     * getTextureCount reports it.
     */
    protected boolean firstFrameReady;
    /**
     * Per-input report flags for newFrameReady, cleared after each draw.
     */
    protected boolean firstTimestampReceived;
    protected boolean secondTimestampReceived;
    /**
     * Shader location for the second texture, looked up asynchronously by the constructor and 0
     * until then.
     */
    protected int texture2Location;
    /**
     * Attribute location for the second texture coordinates, found in the same queued task as
     * texture2Location.
     */
    protected int coordinate2Location;
    protected boolean firstFrameFlag;
    protected boolean secondFrameFlag;
    protected boolean firstFrameCheckFlag;
    protected boolean secondFrameCheckFlag;
    protected double firstFrameTime;
    protected double secondFrameTime;
    private FloatBuffer secondCoordinateBuffer;

    public TwoInputFilter() {}

    public TwoInputFilter(String fragmentShaderString) {
        // The default vertex shader copies both coordinate attributes to varyings, so the fragment
        // shader can sample each input at its own coordinates.
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\n \nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate  = inputTextureCoordinate.xy;\n    textureCoordinate2 = inputTextureCoordinate2.xy;\n}", fragmentShaderString);
    }

    public TwoInputFilter(String vertexShaderString, String fragmentShaderString) {
        super(vertexShaderString, fragmentShaderString);
        this.secondRotation = GPUImageContext.GPUImageRotationMode.kGPUImageNoRotation;
        this.firstFrameReady = false;
        this.firstTimestampReceived = false;
        this.secondTimestampReceived = false;
        this.firstFrameFlag = false;
        this.secondFrameFlag = false;
        this.firstFrameCheckFlag = false;
        this.secondFrameCheckFlag = false;
        this.firstFrameTime = -1.0D;
        this.secondFrameTime = -1.0D;
        // The lookup needs a current GL context, so it runs on the shared queue after the shared
        // context is made current.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            GPUImageContext.makeSharedDefaultCurrent();
            coordinate2Location = filterProgram.getAttributeLocation("inputTextureCoordinate2");
            texture2Location = filterProgram.getUniformLocation("inputImageTexture2");
            GLES20.glEnableVertexAttribArray(coordinate2Location);
        });
    }

    @Override
    public void onDraw(float[] cubeBuffer, float[] textureBuffer) {
        // Suppressed rendering still releases the inputs so their framebuffers are not held. The
        // first input must be present, since it is unlocked without a check.
        if (preventRendering) {
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            if (secondFrame != null) {
                secondFrame.unlock();
                secondFrame = null;
            }
        }
        else {
            GPUImageContext.useProgram(filterProgram);
            // Each draw takes a fresh output framebuffer from the shared cache at sizeOfFBO.
            outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);
            outputFramebuffer.activateFramebuffer();
            // During image capture the output keeps an extra lock, and the semaphore is released
            // only after drawing and unlocking the inputs.
            if (usingNextFrameForImageCapture) {
                outputFramebuffer.lock();
            }

            GLES20.glClearColor(backgroundColorRed, backgroundColorGreen, backgroundColorBlue, backgroundColorAlpha);
            GLES20.glClear(16384);

            // Each input goes to its own texture unit, and its sampler uniform is set to that
            // unit's number. Without a second frame nothing is bound for it.
            GLES20.glActiveTexture(33986);
            GLES20.glBindTexture(3553, firstInputFramebuffer.getTexture());
            GLES20.glUniform1i(filterInputTextureUniform, 2);
            if (secondFrame != null) {
                GLES20.glActiveTexture(33987);
                GLES20.glBindTexture(3553, secondFrame.getTexture());
                GLES20.glUniform1i(texture2Location, 3);
            }

            vertexBuffer = Filter.updateBuffer(vertexBuffer, cubeBuffer);
            textureCoordinateBuffer = Filter.updateBuffer(textureCoordinateBuffer, textureBuffer);
            GLES20.glVertexAttribPointer(filterPositionAttribute, 2, 5126, false, 0, vertexBuffer);
            GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, 5126, false, 0, textureCoordinateBuffer);
            // The second input's coordinates are rebuilt from secondRotation on every draw, and
            // the returned buffer is kept for the next one.
            secondCoordinateBuffer = Filter.updateBuffer(secondCoordinateBuffer, textureCoordinatesForRotation(secondRotation));
            GLES20.glVertexAttribPointer(coordinate2Location, 2, 5126, false, 0, secondCoordinateBuffer);
            GLES20.glDrawArrays(5, 0, 4);
            // Both inputs are released after each draw, so the next frame needs new framebuffers
            // from both sources.
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            if (secondFrame != null) {
                secondFrame.unlock();
                secondFrame = null;
            }


            if (usingNextFrameForImageCapture) {
                imageCaptureSemaphore.release();
            }
        }

    }

    @Override
    public int getTextureCount() {
        // Gives 1 once the first input is ready and 0 otherwise; the second input is not counted.
        return firstFrameReady ? 1 : 0;
    }

    @Override
    public void setInputFramebuffer(Framebuffer newInputFramebuffer, int textureIndex) {
        // This filter holds one lock per stored framebuffer. The previous one is unlocked, the new
        // one is locked, and a null argument only empties the slot.
        if (textureIndex == 0) {
            this.firstFrameReady = true;

            if (firstInputFramebuffer != null) {
                firstInputFramebuffer.unlock();
            }

            this.firstInputFramebuffer = newInputFramebuffer;
            if (firstInputFramebuffer != null) {
                firstInputFramebuffer.lock();
            }
        }
        else {
            if (secondFrame != null) {
                secondFrame.unlock();
            }

            this.secondFrame = newInputFramebuffer;
            if (secondFrame != null) {
                secondFrame.lock();
            }
        }

    }

    @Override
    public void setInputSize(ImageSize newInputSize, int textureIndex) {
        // Only the first input's size reaches the superclass, and a null or zero size marks that
        // input not ready. Other indices are ignored.
        if (textureIndex == 0) {
            super.setInputSize(newInputSize, textureIndex);
            if (newInputSize == null || newInputSize.isZero()) {
                this.firstFrameReady = false;
            }
        }

    }

    @Override
    public void setInputRotation(GPUImageContext.GPUImageRotationMode newInputRotation, int textureIndex) {
        if (textureIndex == 0) {
            inputRotation = newInputRotation;
        }
        else {
            secondRotation = newInputRotation;
        }

    }

    @Override
    public ImageSize getRotatedFramebufferInfo(ImageSize info, int texIdx) {
        // Returns a copy: a rotation that swaps sides turns 1920x1080 into 1080x1920, and
        // otherwise the size is unchanged.
        ImageSize rotatedSize = new ImageSize(info);
        GPUImageContext.GPUImageRotationMode rotationToConsider = texIdx == 0 ? inputRotation : secondRotation;
        if (rotationSwapsWidthAndHeight(rotationToConsider)) {
            rotatedSize.width = info.height;
            rotatedSize.height = info.width;
        }

        return rotatedSize;
    }

    // Renders only once both inputs have reported a new frame.
    @Override
    public void newFrameReady(double v, int idx) {
        // Reports only raise flags, so a repeat from the same input waits for the other. For
        // example, calls 0, 0, 1 draw once, on the 1, passing that call's timestamp, and then both
        // flags reset.
        if (!this.firstTimestampReceived || !this.secondTimestampReceived) {
            if (idx == 0) {
                this.firstTimestampReceived = true;
            }
            else {
                this.secondTimestampReceived = true;
            }

            if (this.firstTimestampReceived && this.secondTimestampReceived) {
                onDraw(TextureFilter.imageVertices, textureCoordinatesForRotation(inputRotation));
                informTargetsAboutNewFrame(v);
                this.firstTimestampReceived = false;
                this.secondTimestampReceived = false;
            }

        }
    }
}
