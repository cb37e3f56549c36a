/*
 * Blends a second input over the first by a weight held in the shader's mixturePercent uniform,
 * which setMix keeps in step with the mix field.
 */
package com.solreno.filters;

import com.solreno.multiinput.TwoInputFilter;

/**
 * Mixes the first input with the second: mix 0 shows the first, 1 the second.
 */
public class MixBlendFilter extends TwoInputFilter {
    private static final String MIX_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float mixturePercent;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    gl_FragColor = vec4(mix(textureColor.rgb, textureColor2.rgb, textureColor2.a * mixturePercent), textureColor.a);\n" +
            "}";

    private float mix = 0.5f;

    public MixBlendFilter() {
        super(MIX_FRAGMENT_SHADER);
        // Pushes the default 0.5 into the uniform so it is set before any setMix call.
        setMix(mix);
    }

    public void setMix(float mix) {
        this.mix = mix;
        setFloat(mix, "mixturePercent");
    }
}
