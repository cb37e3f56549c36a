/*
 * Multiply-blends the second input over the first, with alpha terms. Where both inputs are opaque
 * the result is their per-channel product. Where one input is fully transparent and zero, the
 * other shows through.
 */
package caldaren.vilo.im.gpuimagemodule.filter.effects;

import com.solreno.multiinput.TwoInputFilter;

public class MultiplyBlendFilter extends TwoInputFilter {
    public MultiplyBlendFilter() {
        super("varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main() {\n" +
                "lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "lowp vec4 overlayer = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "gl_FragColor = overlayer * base + overlayer * (1.0 - base.a) + base * (1.0 - overlayer.a);\n" +
                "}");
    }
}
