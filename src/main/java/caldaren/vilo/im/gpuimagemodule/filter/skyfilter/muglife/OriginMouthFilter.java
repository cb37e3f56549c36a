package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import android.opengl.GLES20;

import com.solreno.GPUImageContext;
import com.solreno.geometry.ImageSize;
import com.solreno.multiinput.TwoInputFilter;

/**
 * Gathers the original mouth: the warped face (first input) is drawn whole, then the mouth
 * triangles are taken from the untouched source frame (second input).
 */
public class OriginMouthFilter extends TwoInputFilter {
    private final CvMuglifeLoaderNative loader;
    private final ImageSize imageSize;

    public OriginMouthFilter(CvMuglifeLoaderNative loader, ImageSize imageSize, ImageSize sourceSize, byte[] imageBuffer, ImageSize outputSize) {
        super();
        this.loader = loader;
        this.imageSize = imageSize;
        setOutputSize(outputSize);
    }

    @Override
    public void onDraw(float[] cubeBuffer, float[] textureBuffer) {
        if (firstInputFramebuffer == null) {
            return;
        }
        if (preventRendering) {
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            if (secondFrame != null) {
                secondFrame.unlock();
                secondFrame = null;
            }
            return;
        }
        GPUImageContext.useProgram(filterProgram);
        outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);
        outputFramebuffer.activateFramebuffer();
        if (usingNextFrameForImageCapture) {
            outputFramebuffer.lock();
        }
        GLES20.glClearColor(backgroundColorRed, backgroundColorGreen, backgroundColorBlue, backgroundColorAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawFirstInput(cubeBuffer, textureBuffer);
        if (secondFrame != null && loader.mOriginMouthVerticesBuffer != null && loader.mOrigindMouthTrianglesCount > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondFrame.getTexture());
            GLES20.glUniform1i(filterInputTextureUniform, 2);
            GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, loader.mOriginMouthVerticesBuffer);
            GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, loader.mOriginMouthTextureCoordinatesBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, loader.mOrigindMouthTrianglesCount * 3);
        }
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
