/*
 * Runs a colour lookup shader on its input texture, sampling a second texture from a PictureInput
 * set with setPicture. Each onDraw reads the picture's current output framebuffer, drawInputs
 * binds it to texture unit 3 beside the first input, and destroy also destroys the picture.
 */
package caldaren.vilo.im.gpuimagemodule.filter.base;

import android.opengl.GLES20;

import com.solreno.DispatchQueue;
import com.solreno.Framebuffer;
import com.solreno.PictureInput;
import com.solreno.TextureFilter;

/**
 * Colour lookup: each pixel of the input is replaced by its entry in the picture, a 512x512
 * lookup image of 8x8 tiles (blue selects the tile, red and green the cell). Until the picture is
 * loaded the input passes through.
 */
public class LookupFilter extends TextureFilter {
    /**
     * Blue is scaled to 0..63, and its floor and its ceiling each pick a tile; blue 0.5 gives
     * 31.5, so tile 31 at column 7, row 3 and tile 32 at column 0, row 4 are mixed half and half.
     * Red and green place the sample inside the tile, inset by half a texel of the 512 image;
     * alpha is copied from the input.
     */
    private static final String LOOKUP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float blueColor = textureColor.b * 63.0;\n" +
            "    highp vec2 quad1;\n" +
            "    quad1.y = floor(floor(blueColor) / 8.0);\n" +
            "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n" +
            "    highp vec2 quad2;\n" +
            "    quad2.y = floor(ceil(blueColor) / 8.0);\n" +
            "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n" +
            "    highp vec2 texPos1;\n" +
            "    texPos1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n" +
            "    texPos1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n" +
            "    highp vec2 texPos2;\n" +
            "    texPos2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n" +
            "    texPos2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n" +
            "    lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n" +
            "    lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n" +
            "    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
            "    gl_FragColor = vec4(newColor.rgb, textureColor.w);\n" +
            "}";

    private PictureInput picture;
    private Framebuffer lookup;
    private int lookupTextureUniform;

    public LookupFilter() {
        super(LOOKUP_FRAGMENT_SHADER);
        // The sampler location is read once here through the shared dispatch queue, and every
        // drawInputs call reuses it.
        DispatchQueue.runOnSharedQueueSync(() -> lookupTextureUniform = filterProgram.getUniformLocation("inputImageTexture2"));
    }

    public void setPicture(PictureInput picture) {
        this.picture = picture;
    }

    @Override
    public void onDraw(float[] cubeBuffer, float[] textureBuffer) {
        lookup = picture != null ? picture.getOutputFramebuffer() : null;
        // A missing picture output, a missing input or preventRendering skips the shader; the
        // input framebuffer moves to the output and the input field is cleared, so the input is
        // handed on rather than kept.
        if (lookup == null || firstInputFramebuffer == null || preventRendering) {
            if (firstInputFramebuffer != null) {
                // no lookup image yet: hand the input on unchanged
                outputFramebuffer = firstInputFramebuffer;
                firstInputFramebuffer = null;
            }
            return;
        }
        super.onDraw(cubeBuffer, textureBuffer);
    }

    @Override
    protected void drawInputs(float[] vertices, float[] textureCoordinates) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookup.getTexture());
        // The sampler uniform takes the unit index 3, matching GL_TEXTURE3, not the texture name.
        GLES20.glUniform1i(lookupTextureUniform, 3);
        drawFirstInput(vertices, textureCoordinates);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (picture != null) {
            picture.destroy();
            // Clearing the field keeps a later destroy from destroying the picture twice, and
            // later draws then pass the input through.
            picture = null;
        }
    }
}
