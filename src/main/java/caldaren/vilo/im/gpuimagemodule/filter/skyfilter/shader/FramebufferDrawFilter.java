/*
 * Draws its first input as a full quad into a framebuffer fetched from the shared cache, sampling
 * it from texture unit 1, then releases the input. When rendering is prevented, it only unlocks
 * and drops the input framebuffer.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.shader;

import android.opengl.GLES20;

import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.util.Filter;

public class FramebufferDrawFilter extends TextureFilter {

    @Override
    public void onDraw(float[] cube, float[] textureCoordinates) {
        // Both branches unlock and clear firstInputFramebuffer, so the input is released whether
        // or not anything is drawn.
        if (preventRendering) {
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
        } else {
            GPUImageContext.useProgram(filterProgram);
            outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);
            outputFramebuffer.activate();
            // Locking keeps the output framebuffer held for a capture of this frame.
            if (usingNextFrameForImageCapture) {
                outputFramebuffer.lock();
            }
            vertexBuffer = Filter.fillBuffer(vertexBuffer, cube);
            // Two floats per vertex, so cube and textureCoordinates hold x, y pairs for the four
            // strip vertices drawn below.
            GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            textureCoordinateBuffer = Filter.fillBuffer(textureCoordinateBuffer, textureCoordinates);
            GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureCoordinateBuffer);

            // The first input's texture is sampled from texture unit 1
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstInputFramebuffer.getTexture());
            GLES20.glUniform1i(filterInputTextureUniform, 1);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // Unbinds the texture and the framebuffer once the draw has been issued.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
        }
    }
}
