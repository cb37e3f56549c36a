package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import android.opengl.GLES20;

import com.solreno.GPUImageContext;
import com.solreno.c.l;
import com.solreno.m;

public class MouthMuglifeFilter extends l {
    private final String logTag = getClass().getSimpleName();

    private CvMuglifeLoaderNative loader;

    @Override
    public void a(float[] mvpMatrix, float[] transformMatrix) {

        // Without refined mouth vertices nothing is drawn: the main input is passed on unchanged
        // as the output, and w is cleared so it is not handed back a second time below.
        if (loader.mRefinedMouthVerticesBuffer == null) {
            X = w;
            w = null;
            return;
        }

        // When k_2 is set, both held inputs get d() and the frame is dropped without drawing. This
        // path calls T.d() without a null check, so T must already be set here.
        if (k_2) {

            w.d();
            w = null;
            T.d();
            T = null;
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

        // Runs before the mouth attributes are set, so the pointers set below are the ones
        // glDrawArrays uses.
        b(mvpMatrix, transformMatrix);

        if (loader.mRefinedMouthVerticesBuffer != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, T.h());
            GLES20.glUniform1i(v, 2);

            GLES20.glVertexAttribPointer(t, 2, GLES20.GL_FLOAT, false, 0,
                    loader.mRefinedMouthVerticesBuffer);
            GLES20.glVertexAttribPointer(u, 2, GLES20.GL_FLOAT, false, 0,
                    loader.mRefinedMouthTextureCoordinatesBuffer);

            // The count is in triangles and each triangle takes three vertices, so 12 triangles
            // draw 36 vertices.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, loader.mRefinedMouthTrianglesCount * 3);
        }

        // Inputs are held from a(m, int) until this point and must get d() exactly once per frame,
        // whether or not anything was drawn.
        w.d();
        w = null;

        if (T != null) {
            T.d();
            T = null;
        }

        if (ac) {
            r_2.release();
        }
    }

    @Override
    public void a(m frameBuffer, int textureIndex) {

        // index 0 is the main input, any other index is the mouth texture
        if (textureIndex == 0) {
            M = true;

            w = frameBuffer;
            if (w != null) {
                w.c();
            }
        } else {

            T = frameBuffer;
            if (T != null) {
                T.c();
            }
        }
    }

    public MouthMuglifeFilter(CvMuglifeLoaderNative loaderInstance) {
        super();
        loader = loaderInstance;
    }
}
