/*
 * Draws its input through a triangle mesh with fixed texture coordinates and per-frame positions,
 * so the image appears warped. setTexCoords must come before setVertices, since it allocates both
 * buffers. Until it is called with a non-zero count, the filter passes its input through.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.movingsky;

import android.opengl.GLES20;

import com.solreno.GPUImageContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SkyStripFilter extends com.solreno.TextureFilter {
    private ByteBuffer vertexBuffer = null;
    private ByteBuffer texCoordBuffer = null;
    /**
     * Counts triangles, not vertices; each triangle takes 6 floats in each buffer.
     */
    private int vertexCount = 0;

    @Override
    public void onDraw(float[] vertices, float[] textureCoordinates) {
        // onDraw ignores the vertices and textureCoordinates arguments and draws from this
        // filter's own buffers.
        if (vertexCount == 0) {
            outputFramebuffer = firstInputFramebuffer;
            firstInputFramebuffer = null;
            return;
        }

        if (preventRendering) {
            firstInputFramebuffer.unlock();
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

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstInputFramebuffer.getTexture());
        GLES20.glUniform1i(filterInputTextureUniform, 2);

        GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        // Draws three vertices per triangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount * 3);

        firstInputFramebuffer.unlock();
        firstInputFramebuffer = null;

        if (usingNextFrameForImageCapture) {
            imageCaptureSemaphore.release();
        }
    }

    public void setTexCoords(final float texCoords[], final int strips) {
        // Buffers are reallocated only when the triangle count changes, at strips * 6 floats of 4
        // bytes each.
        if (vertexCount != strips) {
            vertexCount = strips;
            vertexBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 2 * Float.BYTES)
                    .order(ByteOrder.nativeOrder());
            texCoordBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 2 * Float.BYTES)
                    .order(ByteOrder.nativeOrder());
        }

        // Each fresh float view starts at position 0, so every call overwrites from the start.
        texCoordBuffer.asFloatBuffer().put(texCoords, 0, strips * 6);
    }

    public void setVertices(final float points[], final int offset,
                            final int strips) {
        // map coordinates from [0, 1] to clip space [-1, 1]
        for (int i = 0; i < strips * 6; ++i) {
            // For example, 0.25 becomes -0.5 and 1.0 stays 1.0.
            vertexBuffer.asFloatBuffer().put(i, points[offset + i] * 2 - 1.0f);
        }
    }
}
