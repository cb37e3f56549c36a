package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import android.opengl.GLES20;

import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;
import com.solreno.multiinput.ThreeInputFilter;
import com.solreno.util.Filter;

import java.nio.FloatBuffer;

/**
 * Puts the face together: the posed face (input 0) is drawn whole, the eye result (input 1) into
 * the minimal eye rect, and the blended mouth (input 2) through the refined mouth triangles.
 */
public class RefinedMouthFilter extends ThreeInputFilter {
    private final CvMuglifeLoaderNative loader;
    private CropRegion minEyeRect;
    private ImageSize imageSize;
    private FloatBuffer eyeVertexBuffer;
    private FloatBuffer eyeTextureBuffer;

    public RefinedMouthFilter(CvMuglifeLoaderNative loader) {
        super();
        this.loader = loader;
    }

    /**
     * The rect is in pixels of a face image of the given size.
     */
    public void setMinEyeRect(CropRegion rect, ImageSize size) {
        minEyeRect = rect == null ? null : new CropRegion(rect);
        if (size != null) {
            imageSize = new ImageSize(size);
        }
    }

    public void setImageSize(ImageSize size) {
        imageSize = size == null ? null : new ImageSize(size);
    }

    @Override
    public void onDraw(float[] cubeBuffer, float[] textureBuffer) {
        if (firstInputFramebuffer == null) {
            return;
        }
        if (!preventRendering) {
            GPUImageContext.useProgram(filterProgram);
            outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);
            outputFramebuffer.activateFramebuffer();
            if (usingNextFrameForImageCapture) {
                outputFramebuffer.lock();
            }
            GLES20.glClearColor(backgroundColorRed, backgroundColorGreen, backgroundColorBlue, backgroundColorAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            drawFirstInput(cubeBuffer, textureBuffer);
            if (secondFrame != null && minEyeRect != null && !minEyeRect.isEmpty() && imageSize != null && !imageSize.isEmpty()) {
                float left = minEyeRect.x * 2 / imageSize.width - 1f;
                float top = minEyeRect.y * 2 / imageSize.height - 1f;
                float right = (minEyeRect.x + minEyeRect.width) * 2 / imageSize.width - 1f;
                float bottom = (minEyeRect.y + minEyeRect.height) * 2 / imageSize.height - 1f;
                drawTexture(secondFrame, new float[]{left, top, right, top, left, bottom, right, bottom},
                        TextureFilter.textureCoordinatesForRotation(GPUImageContext.GPUImageRotationMode.kGPUImageNoRotation));
            }
            if (thirdFrame != null && loader.mRefinedMouthVerticesBuffer != null && loader.mRefinedMouthTrianglesCount > 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, thirdFrame.getTexture());
                GLES20.glUniform1i(filterInputTextureUniform, 2);
                GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, loader.mRefinedMouthVerticesBuffer);
                GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, loader.mRefinedMouthTextureCoordinatesBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, loader.mRefinedMouthTrianglesCount * 3);
            }
            if (usingNextFrameForImageCapture) {
                imageCaptureSemaphore.release();
            }
        }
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

    private void drawTexture(Framebuffer framebuffer, float[] vertices, float[] textureCoordinates) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, framebuffer.getTexture());
        GLES20.glUniform1i(filterInputTextureUniform, 2);
        eyeVertexBuffer = Filter.fillBuffer(eyeVertexBuffer, vertices);
        GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, eyeVertexBuffer);
        eyeTextureBuffer = Filter.fillBuffer(eyeTextureBuffer, textureCoordinates);
        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, eyeTextureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
