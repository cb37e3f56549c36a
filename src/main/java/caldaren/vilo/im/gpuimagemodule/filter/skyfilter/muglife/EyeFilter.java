package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import android.opengl.GLES20;

import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.geometry.ImageSize;

/**
 * Draws the loader's warped eye triangles from the eye crop; nothing else of the input is kept.
 * The output has the size of the minimal eye rect.
 */
public class EyeFilter extends TextureFilter {
    private final CvMuglifeLoaderNative loader;

    public EyeFilter(CvMuglifeLoaderNative loader, ImageSize imageSize, ImageSize minEyeSize) {
        super();
        this.loader = loader;
        setOutputSize(minEyeSize != null ? minEyeSize : imageSize);
    }

    @Override
    public void onDraw(float[] vertices, float[] textureCoordinates) {
        if (firstInputFramebuffer == null) {
            return;
        }
        if (preventRendering) {
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            return;
        }
        GPUImageContext.useProgram(filterProgram);
        outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);
        outputFramebuffer.activateFramebuffer();
        if (usingNextFrameForImageCapture) {
            outputFramebuffer.lock();
        }
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (loader.mEyeVerticesBuffer != null && loader.mEyeTrianglesCount > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstInputFramebuffer.getTexture());
            GLES20.glUniform1i(filterInputTextureUniform, 2);
            GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, loader.mEyeVerticesBuffer);
            GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, loader.mEyeTextureCoordinatesBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, loader.mEyeTrianglesCount * 3);
        } else {
            drawFirstInput(vertices, textureCoordinates);
        }
        firstInputFramebuffer.unlock();
        firstInputFramebuffer = null;
        if (usingNextFrameForImageCapture) {
            imageCaptureSemaphore.release();
        }
    }
}
