/*
 * Three-input renderer that first draws the first input over the whole output. It then blends the
 * second input across the full frame, and blends the third input into a quad that setCropRegion
 * can confine to a pixel rectangle of the output. Both blended layers use source plus destination
 * times one minus source alpha, so transparent pixels leave the layers beneath visible. Every
 * draw, whether skipped or performed, unlocks and clears all three input framebuffers.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.skyblend;

import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;
import android.opengl.GLES20;

import com.solreno.GPUImageContext;
import com.solreno.multiinput.ThreeInputFilter;

import java.nio.ByteBuffer;

import re.vilo.framework.logging.Logger;

public class MaskedBlendRenderer extends ThreeInputFilter {

    private final String tag = getClass().getSimpleName();

    /**
     * Position quad for the third input only; it starts as the full-screen quad and is replaced by
     * each setCropRegion call.
     */
    private ByteBuffer vertexBuffer;

    /**
     * Full-screen quad in triangle-strip order, always used for the second input whatever crop is
     * set.
     */
    private final ByteBuffer fullVertexBuffer = createFullVertexBuffer();

    public MaskedBlendRenderer() {
        super();
        vertexBuffer = fullVertexBuffer;
    }

    /**
     * The region is given in output pixels; outputSize width and height must be nonzero for the
     * division in computeCropCoords.
     */
    public void setCropRegion(com.solreno.geometry.CropRegion region, com.solreno.geometry.ImageSize outputSize) {
        vertexBuffer = createCropVertexBuffer(region, outputSize);
    }

    @Override
    public void onDraw(float[] vertexCoords, float[] textureCoords) {
        // Even when rendering is suppressed, all three inputs are unlocked and dropped before
        // returning.
        if (preventRendering) {
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            secondFrame.unlock();
            secondFrame = null;
            thirdFrame.unlock();
            thirdFrame = null;
            return;
        }

        GPUImageContext.useProgram(filterProgram);
        outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);
        outputFramebuffer.activateFramebuffer();
        // Locking keeps the output alive for capture; the matching imageCaptureSemaphore release
        // happens after drawing ends.
        if (usingNextFrameForImageCapture) {
            outputFramebuffer.lock();
        }

        GLES20.glClearColor(backgroundColorRed, backgroundColorGreen, backgroundColorBlue, backgroundColorAlpha);
        GLES20.glClear(16384);

        // The base layer is drawn before blending is enabled, so it simply overwrites the cleared
        // color.
        drawFirstInput(vertexCoords, textureCoords);

        //bg
        GLES20.glEnable(GLES20.GL_BLEND);
        // The result is source plus destination times (1 - source alpha): a source pixel of
        // (0,0,0,0) leaves the destination unchanged, and one with alpha 1 replaces it.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // 33987 is GL_TEXTURE3, which matches the sampler value 3 set just after.
        GLES20.glActiveTexture(33987);
        GLES20.glBindTexture(3553, secondFrame.getTexture());
        GLES20.glUniform1i(texture2Location, 3);
        GLES20.glVertexAttribPointer(filterPositionAttribute, 2, 5126, false, 0, fullVertexBuffer);
        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, 5126, false, 0, textureCoordinateBuffer);
        GLES20.glDrawArrays(5, 0, 4);

        //fg
        GLES20.glActiveTexture(33987);
        GLES20.glBindTexture(3553, thirdFrame.getTexture());
        GLES20.glUniform1i(texture2Location, 3);
        // Only this layer uses the crop-aware quad, so the third input can sit inside a
        // sub-rectangle while the second input still fills the frame.
        GLES20.glVertexAttribPointer(filterPositionAttribute, 2, 5126, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, 5126, false, 0, textureCoordinateBuffer);
        GLES20.glDrawArrays(5, 0, 4);

        // Blend state, texture and framebuffer bindings are reset so the next filter starts from
        // defaults.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);

        firstInputFramebuffer.unlock();
        firstInputFramebuffer = null;
        secondFrame.unlock();
        secondFrame = null;
        thirdFrame.unlock();
        thirdFrame = null;
        if (usingNextFrameForImageCapture) {
            imageCaptureSemaphore.release();
        }
    }

    private ByteBuffer createFullVertexBuffer() {
        float[] vertexBufferData = new float[]{
                -1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f
        };

        return com.solreno.filter.Filter.fillBuffer(null, vertexBufferData);
    }

    private ByteBuffer createCropVertexBuffer(com.solreno.geometry.CropRegion region, com.solreno.geometry.ImageSize outputSize) {
        float[] coords = computeCropCoords(region, outputSize);
        StringBuilder sb = new StringBuilder();
        for (float i: coords) {
            sb.append(i).append(",");
        }
        Logger.catchDebug(tag, "zeqa sb->" + sb.toString());
        return com.solreno.filter.Filter.fillBuffer(null, coords);
    }

    // maps the region from output pixels to normalized device coordinates
    private float[] computeCropCoords(com.solreno.geometry.CropRegion region, com.solreno.geometry.ImageSize outputSize) {

        // Example: region x 100, y 0, width 200, height 300 in a 400x600 output gives x from -0.5
        // to 0.5 and y from -1 to 0. The corners are listed bottom-left, bottom-right, top-left,
        // top-right to match the full quad's strip order.
        return new float[]{
                region.x * 2 / outputSize.width - 1.0f, region.y * 2 / outputSize.height - 1.0f,
                (region.x + region.width) * 2 / outputSize.width - 1.0f, region.y * 2 / outputSize.height - 1.0f,
                region.x * 2 / outputSize.width - 1.0f, (region.y + region.height) * 2 / outputSize.height - 1.0f,
                (region.x + region.width) * 2 / outputSize.width - 1.0f, (region.y + region.height) * 2 / outputSize.height - 1.0f
        };
    }
}
