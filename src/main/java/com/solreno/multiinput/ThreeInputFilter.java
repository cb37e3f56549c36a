/*
 * Extends the two-input filter to a third texture, sampling three framebuffers in one GL draw.
 * Sources hand in framebuffers through setInputFramebuffer, which locks them, and then report
 * through newFrameReady. Once indices 0, 1 and a third index have all reported, onDraw renders
 * into a framebuffer from the shared cache and unlocks and drops all inputs, and
 * informTargetsAboutNewFrame passes the result on. In the framebuffer, rotation and frame-ready
 * methods, index 0 is the first input, 1 the second and any other index the third. Each input's
 * rotation sets both its texture coordinates and its rotated size.
 */
package com.solreno.multiinput;

import android.opengl.GLES20;

import com.solreno.DispatchQueue;
import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.geometry.ImageSize;
import com.solreno.util.Filter;

import java.nio.FloatBuffer;

public class ThreeInputFilter extends TwoInputFilter {
    protected Framebuffer thirdFrame;
    /**
     * Rotation for the third input; it starts with no rotation.
     */
    protected GPUImageContext.GPUImageRotationMode thirdRotation;
    protected boolean secondFrameReady;
    /**
     * Set when the third input reports in newFrameReady and cleared after each draw, playing the
     * part the two timestamp flags play for the other inputs.
     */
    protected boolean thirdFrameReady;
    /**
     * Shader location for the third texture, filled in asynchronously by the constructor and 0
     * until then.
     */
    protected int texture3Location;
    /**
     * Attribute location for the third texture coordinates, looked up alongside texture3Location.
     */
    protected int coordinate3Location;
    protected boolean thirdFrameFlag;
    protected boolean thirdFrameCheckFlag;
    protected double timestamp;
    private FloatBuffer secondCoordinateBuffer;
    /**
     * Kept between draws; each draw stores back whatever updateBuffer returns.
     */
    private FloatBuffer thirdCoordinateBuffer;


    public ThreeInputFilter() {}

    public ThreeInputFilter(String fragmentShaderString) {
        // The default vertex shader passes all three coordinate attributes straight to matching
        // varyings, so a fragment shader can sample each input at its own rotated coordinates.
        this(" attribute vec4 position;\n attribute vec4 inputTextureCoordinate;\n attribute vec4 inputTextureCoordinate2;\n attribute vec4 inputTextureCoordinate3;\n \n varying vec2 textureCoordinate;\n varying vec2 textureCoordinate2;\n varying vec2 textureCoordinate3;\n \n void main()\n {\n     gl_Position = position;\n     textureCoordinate = inputTextureCoordinate.xy;\n     textureCoordinate2 = inputTextureCoordinate2.xy;\n     textureCoordinate3 = inputTextureCoordinate3.xy;\n }", fragmentShaderString);
    }

    public ThreeInputFilter(String vertexShaderString, String fragmentShaderString) {
        super(vertexShaderString, fragmentShaderString);
        this.thirdRotation = GPUImageContext.GPUImageRotationMode.kGPUImageNoRotation;
        this.secondFrameReady = false;
        this.thirdFrameReady = false;
        this.thirdFrameFlag = false;
        this.thirdFrameCheckFlag = false;
        this.timestamp = -1.0D;
        // GL calls need a current context, so the lookups are queued on the shared queue, which
        // first makes the shared context current. The third coordinate attribute is enabled there
        // once.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            GPUImageContext.makeSharedDefaultCurrent();
            coordinate3Location = filterProgram.getAttributeLocation("inputTextureCoordinate3");
            texture3Location = filterProgram.getUniformLocation("inputImageTexture3");
            GLES20.glEnableVertexAttribArray(coordinate3Location);
        });
    }

    @Override
    public void onDraw(float[] cubeBuffer, float[] textureBuffer) {
        // Even with rendering suppressed, the inputs are unlocked and cleared so their
        // framebuffers are not held. firstInputFramebuffer must be set, as it is unlocked without
        // a check.
        if (preventRendering) {
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            if (secondFrame != null) {
                secondFrame.unlock();
                secondFrame = null;
            }

            if (thirdFrame != null) {
                thirdFrame.unlock();
                thirdFrame = null;
            }
        }
        else {
            GPUImageContext.useProgram(filterProgram);
            // Each draw takes a new output framebuffer from the shared cache, sized by sizeOfFBO.
            outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);
            outputFramebuffer.activateFramebuffer();
            // For image capture the output gets an extra lock, and imageCaptureSemaphore is
            // released only after the draw and the input unlocks.
            if (usingNextFrameForImageCapture) {
                outputFramebuffer.lock();
            }

            GLES20.glClearColor(backgroundColorRed, backgroundColorGreen, backgroundColorBlue, backgroundColorAlpha);
            GLES20.glClear(16384);

            // Each input is bound to its own texture unit, with its sampler uniform set to that
            // unit's number. A missing second or third frame is simply left unbound.
            GLES20.glActiveTexture(33986);
            GLES20.glBindTexture(3553, firstInputFramebuffer.getTexture());
            GLES20.glUniform1i(filterInputTextureUniform, 2);
            if (secondFrame != null) {
                GLES20.glActiveTexture(33987);
                GLES20.glBindTexture(3553, secondFrame.getTexture());
                GLES20.glUniform1i(texture2Location, 3);
            }

            if (thirdFrame != null) {
                GLES20.glActiveTexture(33988);
                GLES20.glBindTexture(3553, thirdFrame.getTexture());
                GLES20.glUniform1i(texture3Location, 4);
            }

            // The first input's coordinates come from the caller, while the second and third are
            // rebuilt on every draw from their own rotations.
            vertexBuffer = Filter.updateBuffer(vertexBuffer, cubeBuffer);
            GLES20.glVertexAttribPointer(filterPositionAttribute, 2, 5126, false, 0, vertexBuffer);
            textureCoordinateBuffer = Filter.updateBuffer(textureCoordinateBuffer, textureBuffer);
            GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, 5126, false, 0, textureCoordinateBuffer);
            secondCoordinateBuffer = Filter.updateBuffer(secondCoordinateBuffer, textureCoordinatesForRotation(secondRotation));
            GLES20.glVertexAttribPointer(coordinate2Location, 2, 5126, false, 0, secondCoordinateBuffer);
            thirdCoordinateBuffer = Filter.updateBuffer(thirdCoordinateBuffer, textureCoordinatesForRotation(thirdRotation));
            GLES20.glVertexAttribPointer(coordinate3Location, 2, 5126, false, 0, thirdCoordinateBuffer);
            GLES20.glDrawArrays(5, 0, 4);
            // After the draw every input is unlocked and cleared, so each new frame needs fresh
            // framebuffers from its sources.
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            if (secondFrame != null) {
                secondFrame.unlock();
                secondFrame = null;
            }

            if (thirdFrame != null) {
                thirdFrame.unlock();
                thirdFrame = null;
            }

            if (usingNextFrameForImageCapture) {
                imageCaptureSemaphore.release();
            }
        }
    }

    @Override
    public int getTextureCount() {
        // Gives 2 when the second input is ready, else 1 when the first is, else 0; the third
        // input never adds to it.
        return secondFrameReady ? 2 : (firstFrameReady ? 1 : 0);
    }

    @Override
    public void setInputFramebuffer(Framebuffer newInputFramebuffer, int textureIndex) {
        // Each stored framebuffer carries one lock from this filter. The old one is unlocked
        // before it is replaced, the new one is locked, and null simply empties the slot.
        if (textureIndex == 0) {
            if (firstInputFramebuffer != null) {
                firstInputFramebuffer.unlock();
            }

            firstFrameReady = true;
            firstInputFramebuffer = newInputFramebuffer;
            if (firstInputFramebuffer != null) {
                firstInputFramebuffer.lock();
            }
        }
        else if (textureIndex == 1) {
            if (secondFrame != null) {
                secondFrame.unlock();
            }

            // Only the first two inputs get a ready flag here; the third's flag is set in
            // newFrameReady.
            this.secondFrameReady = true;
            this.secondFrame = newInputFramebuffer;
            if (secondFrame != null) {
                secondFrame.lock();
            }
        }
        else {
            if (thirdFrame != null) {
                thirdFrame.unlock();
            }

            this.thirdFrame = newInputFramebuffer;
            if (thirdFrame != null) {
                thirdFrame.lock();
            }
        }

    }

    @Override
    public void setInputSize(ImageSize newInputSize, int textureIndex) {
        // Only the first input's size reaches the superclass. A null or zero size marks the first
        // or second input not ready, and the third input's size is ignored.
        if (textureIndex == 0) {
            super.setInputSize(newInputSize, textureIndex);
            if (newInputSize == null || newInputSize.isZero()) {
                this.firstFrameReady = false;
            }
        }
        else if (textureIndex == 1 && (newInputSize == null || newInputSize.isZero())) {
            this.secondFrameReady = false;
        }

    }

    @Override
    public void setInputRotation(GPUImageContext.GPUImageRotationMode newInputRotation, int textureIndex) {
        if (textureIndex == 0) {
            inputRotation = newInputRotation;
        }
        else if (textureIndex == 1) {
            secondRotation = newInputRotation;
        }
        else {
            thirdRotation = newInputRotation;
        }

    }

    @Override
    public ImageSize getRotatedFramebufferInfo(ImageSize info, int texIdx) {
        // Works on a copy: a 1280x720 input whose rotation swaps sides yields 720x1280, and any
        // other rotation leaves the size as is.
        ImageSize rotatedSize = new ImageSize(info);
        GPUImageContext.GPUImageRotationMode rotationToConsider = texIdx == 0 ? inputRotation : (texIdx == 1 ? secondRotation : thirdRotation);
        if (rotationSwapsWidthAndHeight(rotationToConsider)) {
            rotatedSize.width = info.height;
            rotatedSize.height = info.width;
        }

        return rotatedSize;
    }

    // Renders only once all three inputs have reported a new frame.
    @Override
    public void newFrameReady(double v, int idx) {
        // A report only raises its input's flag, so repeats wait for the others. For example,
        // indices 0, 0, 2, 1 draw once, on the 1, using that last call's timestamp, and then all
        // three flags reset for the next set.
        if (!this.firstTimestampReceived || !this.secondTimestampReceived || !this.thirdFrameReady) {
            if (idx == 0) {
                this.firstTimestampReceived = true;
            }
            else if (idx == 1) {
                this.secondTimestampReceived = true;
            }
            else {
                this.thirdFrameReady = true;
            }

            if (this.firstTimestampReceived && this.secondTimestampReceived && this.thirdFrameReady) {
                onDraw(TextureFilter.imageVertices, textureCoordinatesForRotation(inputRotation));
                informTargetsAboutNewFrame(v);
                this.firstTimestampReceived = false;
                this.secondTimestampReceived = false;
                this.thirdFrameReady = false;
            }

        }
    }
}
