/*
 * Two-input shader filter that outputs the first input's color as fully opaque wherever the second
 * input is bright, and transparent black everywhere else.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.skyblend;

import com.solreno.multiinput.TwoInputFilter;

public class MaskShaderFilter extends TwoInputFilter {

    private final String tag = getClass().getSimpleName();

    public MaskShaderFilter() {
        // The mask value is the largest of the second texture's red, green and blue channels. For
        // example, a mask pixel of (0.3, 0.6, 0.1) gives 0.6, which passes the 0.5 threshold, so
        // the first input's color is kept with alpha 1.
        super(
            "precision mediump float;" +
            "varying highp vec2 textureCoordinate;" +
            "varying highp vec2 textureCoordinate2;" +
            "uniform sampler2D inputImageTexture;" +
            "uniform sampler2D inputImageTexture2;" +
            "void main(){ " +
                "vec4 foregroundInputColor = texture2D(inputImageTexture, textureCoordinate); " +
                "vec4 maskInputColor = texture2D(inputImageTexture2, textureCoordinate2); " +
                "float a = max(maskInputColor.r, max(maskInputColor.g, maskInputColor.b)); " +
                "if (a < 0.5) { " +
                    "      gl_FragColor = vec4(0.0, 0.0, 0.0, 0.0);" +
                "   } else { " +
                    "      gl_FragColor = vec4(foregroundInputColor.rgb, 1.0);   " +
                "}" +
            "}"
        );

    }

}
