package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.movingsky;

import android.opengl.GLES20;

import caldaren.vilo.im.gpuimagemodule.GPUImageNative;

import com.solreno.GPUImageContext;
import com.solreno.a_2;
import com.solreno.b.c;
import com.solreno.e.b;
import com.solreno.m;
import com.vallaria.jni.avffmpeg.JniByteArray;

/**
 * Draws the input image with its alpha taken from the red channel of an uploaded mask texture.
 */
public class SkyMaskFilter extends com.solreno.f {

    private int alphaTextureLocation;
    private m cachedFrame;

    public SkyMaskFilter() {
        super("varying highp vec2 textureCoordinate;\n \n uniform sampler2D inputImageTexture;\n uniform sampler2D inputImageTexture2;\n \n void main()\n {\n     lowp vec4 src = texture2D(inputImageTexture, textureCoordinate);\n     lowp float alpha = texture2D(inputImageTexture2, textureCoordinate).r;\n     gl_FragColor = vec4(src.rgb, alpha);\n }");
        a_2.c(
                () -> alphaTextureLocation = s.b("inputImageTexture2"));
    }

    /**
     * Runs on the queue behind a_2.c, so the frame and size are read later, not at call time; the
     * frame must stay valid until then.
     */
    public void uploadFrame(final JniByteArray frame, final c size) {
        a_2.c(() -> {
            // recreate the mask texture when the frame size changes
            if (cachedFrame != null && !cachedFrame.i().a(size)) {
                cachedFrame.d();
                cachedFrame = null;
            }
            if (cachedFrame == null) {
                cachedFrame = GPUImageContext.c()
                        .b(size, ag, true);
                cachedFrame.c();
            }
            // The texture is reused across uploads of the same size and only its pixels are
            // replaced.
            GPUImageNative.updateRGBATexImage(GLES20.GL_TEXTURE_2D, cachedFrame.h(),
                    size.a, size.b, frame.getHandle());
        });
    }

    @Override
    public void a(final float vertices[], final float textureCoordinates[]) {
        // without a mask the input is passed through unchanged
        if (cachedFrame == null || cachedFrame.i().b()) {
            X = w;
            w = null;
            return;
        }

        // With k_2 set the input is released and nothing is drawn, so X keeps its previous value.
        if (k_2) {
            w.d();
            w = null;
            return;
        }

        GPUImageContext.a(s);
        X = GPUImageContext.c()
                .b(h(), ag, false);
        X.b();
        if (ac) {
            X.c();
        }

        GLES20.glClearColor(n_2, o, p, q);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The input goes to texture unit 1 and the mask to unit 2; each sampler uniform must name
        // the matching unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, w.h());
        GLES20.glUniform1i(v, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cachedFrame.h());
        GLES20.glUniform1i(alphaTextureLocation, 2);


        af = b.a(af, vertices);
        GLES20.glVertexAttribPointer(t, 2, GLES20.GL_FLOAT, false, 0, af);

        ae = b.a(ae, textureCoordinates);
        GLES20.glVertexAttribPointer(u, 2, GLES20.GL_FLOAT, false, 0, ae);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The input framebuffer is released once drawn, so it must not be used after this point.
        w.d();
        w = null;

        if (ac) {
            r_2.release();
        }
    }

    @Override
    public void a() {
        super.a();
        // Releases the mask texture so the next upload allocates a new one.
        if (cachedFrame != null) {
            cachedFrame.d();
        }
        cachedFrame = null;
    }
}
