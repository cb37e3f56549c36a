package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.shader;

import com.solreno.multiinput.ThreeInputFilter;

/**
 * Builds the network's input: the drawn sky (second input) where the mask (third input) is set, the composite frame (first input) elsewhere.
 */
public class SkyInputFilter extends ThreeInputFilter {
    /**
     * The mask is read from the red channel only: 0 keeps base, 1 takes sky, 0.25 gives 75% base
     * and 25% sky. Alpha always comes from base.
     */
    static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "varying highp vec2 textureCoordinate3;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 sky = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    lowp float mask = texture2D(inputImageTexture3, textureCoordinate3).r;\n" +
            "    gl_FragColor = vec4(mix(base.rgb, sky.rgb, mask), base.a);\n" +
            "}";

    public SkyInputFilter() {
        super(FRAGMENT_SHADER);
    }
}
