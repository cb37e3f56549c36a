/*
 * Computes a segmentation mask on the CPU for each frame from the image attached to the frame's
 * face info, and uploads it to a texture. The input is then drawn with its alpha set to one minus
 * the mask's red channel. Optionally, mask values strictly between 0.3 and 0.95 are painted in the
 * line color, which outlines the mask edge. The mask texture and byte buffer are reallocated only
 * when the image size changes. Frames with no attached image skip drawing and pass the input
 * framebuffer through.
 */
package caldaren.vilo.im.gpuimagemodule.filter.blend;

import android.opengl.GLES20;

import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.util.TextureFactory;

import com.solreno.DispatchQueue;
import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.geometry.ImageSize;
import com.solreno.util.Filter;
import com.sensetime.stmobile.model.STImage;
import com.vallaria.jni.avffmpeg.ColorConversionNative;

import java.nio.ByteBuffer;

public class BackgroundSegmentFilter extends TextureFilter {

    private final String logTag = getClass().getSimpleName();
    private int maskTexture = -1;
    /**
     * Uniform locations, filled asynchronously on the shared queue after construction.
     */
    private int maskLocation, lineColorLocation, drawLineLocation;
    private boolean drawLine = false;
    private byte[] maskBytes = null;
    /**
     * Passed unchanged to the native segmentation call.
     */
    private int segmentThreshold = 5;
    private ImageSize maskSize = null;

    public BackgroundSegmentFilter() {
        super("varying highp vec2 textureCoordinate;\n" +
                "              uniform lowp int drawline;\n" +
                "              \n" +
                "              uniform lowp vec3 lineRGB;\n" +
                "              \n" +
                "              uniform sampler2D inputImageTexture;\n" +
                "              uniform sampler2D inputImageTexture2;\n" +
                "              \n" +
                "              void main() {\n" +
                "                  highp vec4 origin = texture2D(inputImageTexture, textureCoordinate);\n" +
                "                  highp float alpha = texture2D(inputImageTexture2, vec2(textureCoordinate.x, textureCoordinate.y)).r;\n" +
                "                  if (alpha > 0.3 && alpha < 0.95 && drawline == 1)\n" +
                "                      gl_FragColor = vec4(lineRGB.r, lineRGB.g, lineRGB.b, 1.0);\n" +
                "                  else\n" +
                "                      gl_FragColor = vec4(origin.rgb , (1.0-alpha));\n" +
                "              }"
        );

        // Uniform lookups need the compiled program, so they run on the shared queue. setDrawLine
        // is reapplied there so the stored flag reaches the location just looked up.
        DispatchQueue.runOnSharedQueueAsync(() -> {

            GPUImageContext.makeSharedDefaultCurrent();
            maskLocation = filterProgram.getUniformLocation("inputImageTexture2");
            lineColorLocation = filterProgram.getUniformLocation("lineRGB");
            drawLineLocation = filterProgram.getUniformLocation("drawline");
            setDrawLine(drawLine);
        });
    }

    @Override
    public void onDraw(float[] cubeBuffer, float[] textureBuffer) {
        // The mask is updated before drawing; false means this frame has no image, so the else
        // branch passes the input through.
        if (updateMask()) {

            // With preventRendering, the frame is dropped after the mask upload: the input is
            // released and no output is set.
            if (preventRendering) {
                firstInputFramebuffer.unlock();
                firstInputFramebuffer = null;
                return;
            }

            GPUImageContext.useProgram(filterProgram);
            outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);

            outputFramebuffer.activate();
            // The lock keeps the output alive for image capture, which is signalled by the
            // semaphore release after drawing.
            if (usingNextFrameForImageCapture) {
                outputFramebuffer.lock();
            }
            vertexBuffer = Filter.fillBuffer(vertexBuffer, cubeBuffer);
            GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            textureCoordinateBuffer = Filter.fillBuffer(textureCoordinateBuffer, textureBuffer);
            GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureCoordinateBuffer);

            // Input and mask are bound to two separate texture units, matching the sampler values
            // 2 and 3 given to the uniforms.
            GLES20.glActiveTexture(33986);
            GLES20.glBindTexture(3553, firstInputFramebuffer.getTexture());
            GLES20.glUniform1i(filterInputTextureUniform, 2);
            GLES20.glActiveTexture(33987);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
            GLES20.glUniform1i(maskLocation, 3);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;


            if (usingNextFrameForImageCapture) {
                imageCaptureSemaphore.release();
            }
        } else {
            // Passthrough hands the input framebuffer on without unlocking it.
            outputFramebuffer = firstInputFramebuffer;
            firstInputFramebuffer = null;
        }
    }

    /**
     * Returns true only after a mask for the current image has been computed and uploaded.
     */
    private boolean updateMask() {
        FaceExtraInfo info = FrameInfoUtil.getFaceInfo(frameInfo);
        STImage currentScreenImage = info != null ? info.image : null;
        if (currentScreenImage == null) return false;
        // The texture is created on first use and recreated on any width or height change. For
        // example, going from 640x480 to 1280x720 frees the old texture and allocates a new one.
        if (maskSize == null || (maskSize.width != currentScreenImage.width || maskSize.height != currentScreenImage.height)) {
            deleteMaskTexture();
            maskSize = new ImageSize(currentScreenImage.width, currentScreenImage.height);
            maskTexture = TextureFactory.createTexture(maskSize.width, maskSize.height);
        }

        // the RGBA mask needs four bytes per input byte
        if (maskBytes == null || maskBytes.length != currentScreenImage.imageData.length * 4) {
            maskBytes = new byte[currentScreenImage.imageData.length * 4];
        }

        ColorConversionNative.getBackgroundSegment(currentScreenImage.imageData, currentScreenImage.width,
                currentScreenImage.height, maskBytes, segmentThreshold);

        GLES20.glBindTexture(3553, maskTexture);
        // Uploads the whole mask over the texture allocated at maskSize, so the bytes must cover
        // width times height RGBA pixels.
        GLES20.glTexSubImage2D(3553, 0, 0, 0, maskSize.width, maskSize.height, 6408, 5121,
                ByteBuffer.wrap(maskBytes));
        return true;

    }

    /**
     * A negative handle means no texture has been created yet.
     */
    private void deleteMaskTexture() {
        if (maskTexture >= 0) {
            GLES20.glDeleteTextures(1, new int[]{maskTexture}, 0);
        }
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
        // Writes the 0 or 1 flag that the shader compares with drawline == 1.
        setInt(drawLine ? 1 : 0, drawLineLocation);
    }

    @Override
    public void onDestroy() {
        // Only the mask texture is freed here.
        deleteMaskTexture();
    }

}
