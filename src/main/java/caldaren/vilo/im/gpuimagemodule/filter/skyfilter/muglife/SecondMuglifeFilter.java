package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import android.opengl.GLES20;

import com.solreno.GPUImageContext;
import com.solreno.f;

public class SecondMuglifeFilter extends f {

    protected final String filterName = "GPUImageSecondMuglifeFilter";
    private CvMuglifeLoaderNative loader;

    @Override
    public void a(float[] mvpMatrix, float[] transformMatrix) {

        // With no second-pass triangles the input is passed through as the output, and no target
        // is taken from the context.
        if (loader.mSecTrianglesCount > 0) {
            // When k_2 is set, the held input gets d() and nothing is drawn.
            if (k_2) {
                w.d();
                w = null;
                return;
            }

            GPUImageContext.a(s);
            X = GPUImageContext.c().b(h(), ag,
                    false);

            X.b();
            if (ac) {
                X.c();
            }

            GLES20.glClearColor(n_2, o, p, q);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            b(mvpMatrix, transformMatrix);

            GLES20.glVertexAttribPointer(t, 2, GLES20.GL_FLOAT, false, 0,
                    loader.mSecMuglifeVerticesBuffer);
            GLES20.glVertexAttribPointer(u, 2, GLES20.GL_FLOAT, false, 0,
                    loader.mSecMuglifeTextureCoordinatesBuffer);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            // The input frame is sampled on unit 2 with sampler v. It is released only after the
            // draw.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, w.h());
            GLES20.glUniform1i(v, 2);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, loader.mSecTrianglesCount * 3);

            // Unbinding the texture and returning to the default framebuffer keeps later GL calls
            // from writing into this pass's target.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            w.d();
            w = null;

            if (ac) {
                r_2.release();
            }
        } else {
            X = w;
            w = null;
        }
    }

    public SecondMuglifeFilter(CvMuglifeLoaderNative loaderInstance) {
        super();
        loader = loaderInstance;
    }
}
