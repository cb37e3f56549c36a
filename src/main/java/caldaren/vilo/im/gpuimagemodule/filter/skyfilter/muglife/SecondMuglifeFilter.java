/*
 * Redraws parts of a single input frame through a triangle mesh held by the shared loader. It
 * first draws the whole input, then draws the loader's triangles with its vertex and
 * texture-coordinate buffers, which sample the same frame again. When the loader reports no
 * triangles, the input framebuffer is passed on as the output without drawing.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import android.opengl.GLES20;

import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;

public class SecondMuglifeFilter extends TextureFilter {

    protected final String filterName = "GPUImageSecondMuglifeFilter";
    private CvMuglifeLoaderNative loader;

    @Override
    public void onDraw(float[] mvpMatrix, float[] transformMatrix) {

        // The triangle count is read afresh on each frame, so the loader's buffers must hold
        // matching data whenever it is above zero.
        if (loader.mSecTrianglesCount > 0) {
            // When preventRendering is set, the held input gets d() and nothing is drawn.
            if (preventRendering) {
                firstInputFramebuffer.unlock();
                firstInputFramebuffer = null;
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

            drawFirstInput(mvpMatrix, transformMatrix);

            // Both buffers are read as tightly packed pairs of floats (stride 0), one x,y pair per
            // vertex.
            GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0,
                    loader.mSecMuglifeVerticesBuffer);
            GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                    loader.mSecMuglifeTextureCoordinatesBuffer);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            // The input frame is sampled on unit 2 with sampler filterInputTextureUniform. It is released only after the
            // draw.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstInputFramebuffer.getTexture());
            GLES20.glUniform1i(filterInputTextureUniform, 2);

            // Three vertices per triangle, so 10 triangles draw 30 vertices, and each buffer must
            // hold at least 60 floats.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, loader.mSecTrianglesCount * 3);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Unbinding the texture and framebuffer keeps later GL calls from writing into this
            // filter's output.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;

            if (usingNextFrameForImageCapture) {
                imageCaptureSemaphore.release();
            }
        } else {
            // On the pass-through path the input is not unlocked, so the lock it holds goes on
            // with the output framebuffer.
            outputFramebuffer = firstInputFramebuffer;
            firstInputFramebuffer = null;
        }
    }

    public SecondMuglifeFilter(CvMuglifeLoaderNative loaderInstance) {
        super();
        loader = loaderInstance;
    }
}
