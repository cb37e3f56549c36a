/*
 * Blurs its input with a separable Gaussian built when the filter is constructed.
 * createGaussianShader turns the radius into a fragment shader with the weights and offsets
 * written into it as constants. onDraw runs that shader twice: first with a horizontal one-texel
 * step, then with a vertical one, both passed through the singleStepOffset uniform. setInputSize
 * keeps that step at one texel of the current input. The horizontal pass writes to a scratch
 * framebuffer from the shared cache, and the vertical pass reads that scratch texture and then
 * releases it.
 */
package caldaren.vilo.im.gpuimagemodule.filter.effects;

import android.opengl.GLES20;

import com.solreno.DispatchQueue;
import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.geometry.FloatSize;
import com.solreno.geometry.ImageSize;
import com.solreno.util.Filter;

import java.util.Locale;

public class BlurFilter extends TextureFilter {

    /**
     * A radius below 1 yields a shader that copies the input, so both passes then draw it
     * unchanged. The step size and the uniform location are assigned in a task posted to the
     * shared queue, not directly in the constructor.
     */
    public BlurFilter(float blurRadius) {
        super(createGaussianShader(blurRadius));
        DispatchQueue.runOnSharedQueueAsync(() -> {
            // Starting step, used until setInputSize supplies a real input size.
            stepSize = new FloatSize(0.0020833334f, 0.0020833334f);
            singleStepOffsetLocation = filterProgram.getUniformLocation("singleStepOffset");
        });
    }

    private int singleStepOffsetLocation;
    private FloatSize stepSize;

    @Override
    public void setInputSize(ImageSize size, int index) {
        super.setInputSize(size, index);
        // Null or zero sizes are skipped so the step never becomes infinite; e.g. a 720x1280 input
        // gives steps of 1/720 and 1/1280.
        if (size != null && size.width != 0 && size.height != 0) {
            stepSize.width = 1f / size.width;
            stepSize.height = 1f / size.height;
        }
    }

    @Override
    public void onDraw(float[] cubeBuffer, float[] textureBuffer) {
        // When rendering is suppressed, the input framebuffer is still unlocked and dropped, so
        // nothing stays held and neither pass runs.
        if (preventRendering) {
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            return;
        }

        GPUImageContext.useProgram(filterProgram);

        // 水平
        GLES20.glUniform2f(singleStepOffsetLocation, stepSize.width, 0);
        // Scratch target for the horizontal pass. It is separate from outputFramebuffer, which is
        // fetched next, so the second pass can read what the first pass wrote.
        Framebuffer framebuffer = GPUImageContext.getSharedFramebufferCache()
                .fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);
        framebuffer.activate();
        if (usingNextFrameForImageCapture) {
            framebuffer.lock();
        }
        GLES20.glClearColor(backgroundColorRed, backgroundColorGreen, backgroundColorBlue, backgroundColorAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstInputFramebuffer.getTexture());
        GLES20.glUniform1i(filterInputTextureUniform, 1);
        vertexBuffer = Filter.updateBuffer(vertexBuffer, cubeBuffer);
        GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        textureCoordinateBuffer = Filter.updateBuffer(textureCoordinateBuffer, textureBuffer);
        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureCoordinateBuffer);
        // Four vertices drawn as a triangle strip form the quad given by cubeBuffer.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // 垂直
        GLES20.glUniform2f(singleStepOffsetLocation, 0, stepSize.height);
        outputFramebuffer = GPUImageContext.getSharedFramebufferCache()
                .fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);
        outputFramebuffer.activate();
        if (usingNextFrameForImageCapture) {
            outputFramebuffer.lock();
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // The vertical pass samples the horizontal result, not the original input, so the two
        // one-dimensional blurs combine into a two-dimensional one.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, framebuffer.getTexture());
        GLES20.glUniform1i(filterInputTextureUniform, 1);
        vertexBuffer = Filter.updateBuffer(vertexBuffer, cubeBuffer);
        GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        textureCoordinateBuffer = Filter.updateBuffer(textureCoordinateBuffer, textureBuffer);
        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureCoordinateBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The scratch target is released only after the vertical pass has read it. The input is
        // unlocked only after both passes are done.
        framebuffer.unlock();
        if (usingNextFrameForImageCapture) {
            framebuffer.unlock();
        }

        firstInputFramebuffer.unlock();
        firstInputFramebuffer = null;

        if (usingNextFrameForImageCapture) {
            // Signals a waiting capture that this frame's output has been drawn.
            imageCaptureSemaphore.release();
        }
    }

    private static String createGaussianShader(float blurRadius) {
        if (blurRadius < 1) {
            return "varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}";
        }
        // First, generate the normal Gaussian weights for a given sigma
        float[] standardGaussianWeights;
        double sigma;
        sigma = blurRadius;
        // Radius at which the Gaussian density falls to 1/256. For sigma 2: sqrt(2π·4) ≈ 5.013,
        // ln(5.013/256) ≈ -3.933, sqrt(8·3.933) ≈ 5.61, which floors to 5.
        int kernelRadius = (int) Math
                .floor(Math.sqrt(-2 * sigma * sigma * Math.log(1/256f * Math.sqrt(2 * Math.PI * sigma * sigma))));
        // Rounds an odd radius up to even, e.g. 5 becomes 6, so taps 1 to kernelRadius split into
        // whole pairs for the merged offsets below.
        kernelRadius = kernelRadius + kernelRadius % 2;
        standardGaussianWeights = new float[kernelRadius + 1];
        float sumOfWeights = 0.0f;
        double sigma2 = blurRadius * blurRadius;
        double p = Math.sqrt(2 * Math.PI * sigma2);
        // Index 0 is the centre tap and counts once in the sum. Every other weight is applied on
        // both sides of the centre, so it counts twice.
        for (int currentGaussianWeightIndex = 0; currentGaussianWeightIndex < standardGaussianWeights.length; currentGaussianWeightIndex++) {
            standardGaussianWeights[currentGaussianWeightIndex] = (float) ((1.0 / p) * Math
                    .exp(-(currentGaussianWeightIndex * currentGaussianWeightIndex) / (2 * sigma2)));
            if (currentGaussianWeightIndex == 0) {
                sumOfWeights += standardGaussianWeights[currentGaussianWeightIndex];
            } else {
                sumOfWeights += 2 * standardGaussianWeights[currentGaussianWeightIndex];
            }
        }
        // Next, normalize these weights to prevent the clipping of the Gaussian curve at the end of the discrete samples from reducing luminance
        for (int standardGaussianWeightIndex = 0; standardGaussianWeightIndex < standardGaussianWeights.length; standardGaussianWeightIndex++) {
            standardGaussianWeights[standardGaussianWeightIndex] = standardGaussianWeights[standardGaussianWeightIndex] / sumOfWeights;
        }
        // From these weights we calculate the offsets to read interpolated values from
        int numberOfOptimizedOffsets2 = kernelRadius / 2 + (kernelRadius % 2);
        // At most seven offsets are stored in optimizedGaussianOffsets. Any pairs beyond seven are
        // emitted by the later loop, which computes each offset inline instead.
        int trueNumberOfOptimizedOffsets = Math.min(numberOfOptimizedOffsets2, 7);
        float[] optimizedGaussianOffsets = new float[trueNumberOfOptimizedOffsets];
        // This prelude of uniforms and the varying opens the fragment shader assembled below.
        String vertexShader = "" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform highp vec2 singleStepOffset;" +
                "varying highp vec2 textureCoordinate;\n";
        String fragmentShader;
        fragmentShader = vertexShader +
                "void main()\n" +
                "{\n" +
                "" +
                "lowp vec4 sum = vec4(0.0);\n";
        // The centre tap is sampled once with its normalized weight. Locale.US keeps the decimal
        // separator a dot, as GLSL requires.
        fragmentShader += String.format(Locale.US, "sum += texture2D(inputImageTexture, textureCoordinate) * %f;\n", standardGaussianWeights[0]);
        for (int currentOptimizedOffset = 0; currentOptimizedOffset < trueNumberOfOptimizedOffsets; currentOptimizedOffset++) {
            float firstWeight = standardGaussianWeights[currentOptimizedOffset * 2 + 1];
            float secondWeight = standardGaussianWeights[currentOptimizedOffset * 2 + 2];
            float optimizedWeight = firstWeight + secondWeight;
            // Taps at distances 2i+1 and 2i+2 merge into one sample at their weight-averaged
            // distance, carrying their summed weight. E.g. weights 0.12 and 0.06 at 1 and 2 give
            // offset (0.12+0.12)/0.18 ≈ 1.33 and weight 0.18.
            optimizedGaussianOffsets[currentOptimizedOffset] = (firstWeight * (currentOptimizedOffset * 2 + 1) + secondWeight * (currentOptimizedOffset * 2 + 2)) / optimizedWeight;
            // A negligible pair ends the loop, so the smaller pairs after it are not emitted.
            if (optimizedWeight < 0.000001) {
                break;
            }
            // Each merged sample is read on both sides of the centre, along the direction set by
            // singleStepOffset.
            fragmentShader += String.format(Locale.US,
                    "" +
                            "sum += texture2D(inputImageTexture, textureCoordinate.xy + " +
                            "singleStepOffset * %f) * %f;\n" +
                            "sum += texture2D(inputImageTexture, textureCoordinate.xy - " +
                            "singleStepOffset * %f) * %f;\n" +
                            "", optimizedGaussianOffsets[currentOptimizedOffset], optimizedWeight, optimizedGaussianOffsets[currentOptimizedOffset], optimizedWeight);
        }
        // Only reached for large radii, whose kernels have more than seven pairs.
        if (numberOfOptimizedOffsets2 > trueNumberOfOptimizedOffsets) {
            for (int currentOptimizedOffset = trueNumberOfOptimizedOffsets; currentOptimizedOffset < numberOfOptimizedOffsets2; currentOptimizedOffset++) {
                float firstWeight = standardGaussianWeights[currentOptimizedOffset * 2 + 1];
                float secondWeight = standardGaussianWeights[currentOptimizedOffset * 2 + 2];
                float optimizedWeight = firstWeight + secondWeight;
                float optimizedOffset = (firstWeight * (currentOptimizedOffset * 2 + 1) + secondWeight * (currentOptimizedOffset * 2 + 2)) / optimizedWeight;
                if (optimizedWeight < 0.000001) {
                    break;
                }
                fragmentShader += String.format(Locale.US, "" +
                        "sum += texture2D(inputImageTexture, textureCoordinate.xy + " +
                        "singleStepOffset * %f) * %f;\n" +
                        "sum += texture2D(inputImageTexture, textureCoordinate.xy - " +
                        "singleStepOffset * %f) * %f;\n" +
                        "", optimizedOffset, optimizedWeight, optimizedOffset, optimizedWeight);
            }
        }
        fragmentShader += "" +
                "gl_FragColor = sum;\n" +
                "}\n";
        return fragmentShader;
    }
}
