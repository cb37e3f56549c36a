/*
 * Runs the input through a gamma curve: each RGB channel is raised to the power gamma and alpha is
 * kept, so the default gamma of 1 leaves colours unchanged.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import com.solreno.TextureFilter;

/**
 * Gamma correction of the mouth crop so the mouth matches the face.
 */
public class MouthVisibilityFilter extends TextureFilter {
    /**
     * Values above 1 darken mid-tones and values below 1 brighten them; for example, 0.5 with
     * gamma 2 gives 0.25.
     */
    private static final String GAMMA_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float gamma;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(pow(textureColor.rgb, vec3(gamma)), textureColor.w);\n" +
            "}";

    private final CvMuglifeLoaderNative loader;

    public MouthVisibilityFilter(CvMuglifeLoaderNative loader) {
        super(GAMMA_FRAGMENT_SHADER);
        this.loader = loader;
        setGamma(1f);
    }

    public void setGamma(float gamma) {
        setFloat(gamma, "gamma");
    }
}
