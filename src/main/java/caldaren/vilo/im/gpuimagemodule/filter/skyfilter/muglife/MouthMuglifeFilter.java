package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import android.opengl.GLES20;

import com.solreno.GPUImageContext;
import com.solreno.multiinput.TwoInputFilter;
import com.solreno.Framebuffer;

public class MouthMuglifeFilter extends TwoInputFilter {
    private final String logTag = getClass().getSimpleName();

    private CvMuglifeLoaderNative loader;

    @Override
    public void onDraw(float[] mvpMatrix, float[] transformMatrix) {

        // Without refined mouth vertices nothing is drawn: the main input is passed on unchanged
        // as the output, and firstInputFramebuffer is cleared so it is not handed back a second time below.
        if (loader.mRefinedMouthVerticesBuffer == null) {
            outputFramebuffer = firstInputFramebuffer;
            firstInputFramebuffer = null;
            if (secondFrame != null) {
                secondFrame.unlock();
                secondFrame = null;
            }
            return;
        }

        // When preventRendering is set, both held inputs get d() and the frame is dropped without drawing. This
        // path calls secondFrame.unlock() without a null check, so secondFrame must already be set here.
        if (preventRendering) {

            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            secondFrame.unlock();
            secondFrame = null;
            return;
        }

        GPUImageContext.useProgram(filterProgram);

        outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(sizeOfFBO(), outputTextureOptions,
                false);

        outputFramebuffer.activateFramebuffer();
        if (usingNextFrameForImageCapture) {
            outputFramebuffer.lock();
        }

        GLES20.glClearColor(backgroundColorRed, backgroundColorGreen, backgroundColorBlue, backgroundColorAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Runs before the mouth attributes are set, so the pointers set below are the ones
        // glDrawArrays uses.
        drawFirstInput(mvpMatrix, transformMatrix);

        if (loader.mRefinedMouthVerticesBuffer != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondFrame.getTexture());
            GLES20.glUniform1i(filterInputTextureUniform, 2);

            GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0,
                    loader.mRefinedMouthVerticesBuffer);
            GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                    loader.mRefinedMouthTextureCoordinatesBuffer);

            // The count is in triangles and each triangle takes three vertices, so 12 triangles
            // draw 36 vertices.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, loader.mRefinedMouthTrianglesCount * 3);
        }

        // Inputs are held from a(m, int) until this point and must get d() exactly once per frame,
        // whether or not anything was drawn.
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

    @Override
    public void setInputFramebuffer(Framebuffer frameBuffer, int textureIndex) {

        // index 0 is the main input, any other index is the mouth texture
        if (textureIndex == 0) {
            firstFrameReady = true;

            firstInputFramebuffer = frameBuffer;
            if (firstInputFramebuffer != null) {
                firstInputFramebuffer.lock();
            }
        } else {

            secondFrame = frameBuffer;
            if (secondFrame != null) {
                secondFrame.lock();
            }
        }
    }

    public MouthMuglifeFilter(CvMuglifeLoaderNative loaderInstance) {
        super();
        loader = loaderInstance;
    }
}
