/*
 * Blends a second texture over the first per pixel and writes an opaque result, choosing per
 * channel between two alpha-weighted formulas.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.shader;

import com.solreno.multiinput.TwoInputFilter;

public class OverlayBlendFilter extends TwoInputFilter {
    /**
     * colorChoice is 1 where overlay.rgb*base.a + base.rgb*overlay.a is at most overlay.a*base.a,
     * selecting secondBlendColor. Its divisor 1 - overlayRGB stays at least 0.01 because of the
     * 0.99 clamp. For an opaque base under a fully transparent black overlay, the choice is 1, the
     * first term is 0 and rightHandProduct is base.rgb, so the base passes through.
     */
    public static String fragmentShader = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +

            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +

            "void main()\n" +
            "{\n" +
            "vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +

            "vec3 baseOverlayAlphaProduct = vec3(overlay.a * base.a);\n" +
            "vec3 rightHandProduct = overlay.rgb * (1.0 - base.a) + base.rgb * (1.0 - overlay.a);\n" +

            "vec3 firstBlendColor = baseOverlayAlphaProduct + rightHandProduct;\n" +
            "vec3 overlayRGB = clamp((overlay.rgb / clamp(overlay.a, 0.01, 1.0)) * step(0.0, overlay.a), 0.0, 0.99);\n" +

            "vec3 secondBlendColor = (base.rgb * overlay.a) / (1.0 - overlayRGB) + rightHandProduct;\n" +

            "vec3 colorChoice = step((overlay.rgb * base.a + base.rgb * overlay.a), baseOverlayAlphaProduct);\n" +

            "gl_FragColor = vec4(mix(firstBlendColor, secondBlendColor, colorChoice), 1.0);\n" +
            "}";

    public OverlayBlendFilter() {
        super(fragmentShader);
    }
}
