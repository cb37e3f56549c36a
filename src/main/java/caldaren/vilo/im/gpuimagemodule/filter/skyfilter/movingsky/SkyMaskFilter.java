/*
 * Sets each input pixel's alpha from the red channel of a separately uploaded mask texture, so
 * later filters can tell sky from the rest. uploadFrame copies native RGBA data, on the shared
 * queue, into a framebuffer held locked across frames. onDraw samples the input and that mask
 * together over a quad. Until a mask exists, the input passes through with its alpha unchanged.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.movingsky;

import android.opengl.GLES20;

import caldaren.vilo.im.gpuimagemodule.GPUImageNative;

import com.solreno.GPUImageContext;
import com.solreno.DispatchQueue;
import com.solreno.geometry.ImageSize;
import com.solreno.util.Filter;
import com.solreno.Framebuffer;
import com.vallaria.jni.avffmpeg.JniByteArray;

public class SkyMaskFilter extends com.solreno.TextureFilter {

    /**
     * Looked up on the shared queue once the program exists; it stays 0 until then.
     */
    private int alphaTextureLocation;
    /**
     * Owned by this filter and kept locked between frames; it is unlocked on a size change or in
     * destroy.
     */
    private Framebuffer cachedFrame;

    public SkyMaskFilter() {
        super("varying highp vec2 textureCoordinate;\n \n uniform sampler2D inputImageTexture;\n uniform sampler2D inputImageTexture2;\n \n void main()\n {\n     lowp vec4 src = texture2D(inputImageTexture, textureCoordinate);\n     lowp float alpha = texture2D(inputImageTexture2, textureCoordinate).r;\n     gl_FragColor = vec4(src.rgb, alpha);\n }");
        DispatchQueue.runOnSharedQueueAsync(
                () -> alphaTextureLocation = filterProgram.getUniformLocation("inputImageTexture2"));
    }

    /**
     * Runs on the shared queue, so the frame and size are read later, not at call time; the frame
     * must stay valid until then.
     */
    public void uploadFrame(final JniByteArray frame, final ImageSize size) {
        DispatchQueue.runOnSharedQueueAsync(() -> {
            // recreate the mask texture when the frame size changes
            if (cachedFrame != null && !cachedFrame.getSize().equals(size)) {
                cachedFrame.unlock();
                cachedFrame = null;
            }
            if (cachedFrame == null) {
                // Locked to keep it held across frames until it is unlocked here or in destroy.
                cachedFrame = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(size, outputTextureOptions, true);
                cachedFrame.lock();
            }
            // Copies width * height RGBA pixels from the native buffer, so the frame must hold at
            // least that many bytes.
            GPUImageNative.updateRGBATexImage(GLES20.GL_TEXTURE_2D, cachedFrame.getTexture(),
                    size.width, size.height, frame.getHandle());
        });
    }

    @Override
    public void onDraw(float[] vertices, float[] textureCoordinates) {
        // without a mask the input is passed through unchanged
        if (cachedFrame == null || cachedFrame.getSize().isEmpty()) {
            // The input framebuffer becomes the output, so it is handed on rather than unlocked.
            outputFramebuffer = firstInputFramebuffer;
            firstInputFramebuffer = null;
            return;
        }

        // With preventRendering set the input is released and nothing is drawn, so outputFramebuffer keeps its previous value.
        if (preventRendering) {
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            return;
        }

        GPUImageContext.useProgram(filterProgram);
        // The output is locked extra only while a frame is being captured; imageCaptureSemaphore
        // is released after drawing.
        outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);
        outputFramebuffer.activateFramebuffer();
        if (usingNextFrameForImageCapture) {
            outputFramebuffer.lock();
        }

        GLES20.glClearColor(backgroundColorRed, backgroundColorGreen, backgroundColorBlue, backgroundColorAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The input goes on texture unit 1 and the mask on unit 2, and each sampler uniform is set
        // to its unit's number.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstInputFramebuffer.getTexture());
        GLES20.glUniform1i(filterInputTextureUniform, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cachedFrame.getTexture());
        GLES20.glUniform1i(alphaTextureLocation, 2);


        vertexBuffer = Filter.fillBuffer(vertexBuffer, vertices);
        GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        textureCoordinateBuffer = Filter.fillBuffer(textureCoordinateBuffer, textureCoordinates);
        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureCoordinateBuffer);

        // Four vertices as a triangle strip draw the quad given by vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        firstInputFramebuffer.unlock();
        firstInputFramebuffer = null;

        if (usingNextFrameForImageCapture) {
            imageCaptureSemaphore.release();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the held mask so the framebuffer cache can reuse it.
        if (cachedFrame != null) {
            cachedFrame.unlock();
        }
        cachedFrame = null;
    }
}
