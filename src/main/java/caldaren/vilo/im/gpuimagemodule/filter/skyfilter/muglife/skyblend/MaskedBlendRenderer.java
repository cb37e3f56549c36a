package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.skyblend;

import android.opengl.GLES20;

import com.solreno.GPUImageContext;
import com.solreno.c.j;

import java.nio.ByteBuffer;

import re.vilo.framework.logging.Logger2;

/**
 * Two-pass renderer: the background texture is drawn full-frame, then the foreground is drawn over
 * it inside the crop region, with premultiplied alpha blending.
 */
public class MaskedBlendRenderer extends j {

    private final String tag = getClass().getSimpleName();

    private ByteBuffer vertexBuffer;

    public MaskedBlendRenderer() {
        super();
        vertexBuffer = createFullVertexBuffer();
    }

    public void setCropRegion(com.solreno.b.b region, com.solreno.b.c outputSize) {
        vertexBuffer = createCropVertexBuffer(region, outputSize);
    }

    @Override
    public void a(float[] vertexCoords, float[] textureCoords) {
        // When skipping, the three input framebuffers are still released so they do not leak.
        if (k_2) {
            w.d();
            w = null;
            T.d();
            T = null;
            y.d();
            y = null;
            return;
        }

        GPUImageContext.a(s);
        X = GPUImageContext.c().b(h(), ag, false);
        X.b();
        if (ac) {
            X.c();
        }

        GLES20.glClearColor(n_2, o, p, q);
        GLES20.glClear(16384);

        b(vertexCoords, textureCoords);

        //bg
        GLES20.glEnable(GLES20.GL_BLEND);
        // ONE / ONE_MINUS_SRC_ALPHA expects premultiplied input; MaskShaderFilter writes either
        // alpha 0 with black or alpha 1.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Texture unit 3 (GL_TEXTURE3) is reused for both passes, re-pointing the same sampler
        // each time.
        GLES20.glActiveTexture(33987);
        GLES20.glBindTexture(3553, T.h());
        GLES20.glUniform1i(I, 3);
        GLES20.glVertexAttribPointer(t, 2, 5126, false, 0, af);
        GLES20.glVertexAttribPointer(u, 2, 5126, false, 0, ae);
        GLES20.glDrawArrays(5, 0, 4);

        //fg
        GLES20.glActiveTexture(33987);
        GLES20.glBindTexture(3553, y.h());
        GLES20.glUniform1i(I, 3);
        // Only this pass uses the crop vertices, so the foreground lands in the fitted region
        // while the background fills the frame.
        GLES20.glVertexAttribPointer(t, 2, 5126, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(u, 2, 5126, false, 0, ae);
        GLES20.glDrawArrays(5, 0, 4);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);

        // Input framebuffers are released after the frame, so each draw needs fresh inputs.
        w.d();
        w = null;
        T.d();
        T = null;
        y.d();
        y = null;
        if (ac) {
            r_2.release();
        }
    }

    private ByteBuffer createFullVertexBuffer() {
        float[] vertexBufferData = new float[]{
                -1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f
        };

        return com.solreno.e.b.a(null, vertexBufferData);
    }

    /**
     * Debug log of the vertex positions.
     */
    private ByteBuffer createCropVertexBuffer(com.solreno.b.b region, com.solreno.b.c outputSize) {
        float[] coords = computeCropCoords(region, outputSize);
        StringBuilder sb = new StringBuilder();
        for (float i: coords) {
            sb.append(i).append(",");
        }
        Logger2.catchDebug(tag, "zeqa sb->" + sb.toString());
        return com.solreno.e.b.a(null, coords);
    }

    // maps the region from output pixels to normalized device coordinates
    private float[] computeCropCoords(com.solreno.b.b region, com.solreno.b.c outputSize) {

        return new float[]{
                (float) region.a * 2 / outputSize.a - 1.0f, (float) region.b * 2 / outputSize.b - 1.0f,
                (float) (region.a + region.c) * 2 / outputSize.a - 1.0f, (float) region.b * 2 / outputSize.b - 1.0f,
                (float) region.a * 2 / outputSize.a - 1.0f, (float) (region.b + region.d) * 2 / outputSize.b - 1.0f,
                (float) (region.a + region.c) * 2 / outputSize.a - 1.0f, (float) (region.b + region.d) * 2 / outputSize.b - 1.0f
        };
    }
}
