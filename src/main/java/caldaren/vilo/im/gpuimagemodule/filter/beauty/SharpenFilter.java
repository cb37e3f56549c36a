/*
 * Blends each frame with a blurred copy of itself. The group input goes straight into the blend's
 * first texture and also through the blur into its second texture. The intensity uniform then
 * weights the original against the blurred copy.
 */
package caldaren.vilo.im.gpuimagemodule.filter.beauty;

import caldaren.vilo.im.gpuimagemodule.filter.effects.BlurFilter;

import com.solreno.FilterGroup;
import com.solreno.multiinput.TwoInputFilter;

import java.util.Vector;

public class SharpenFilter extends FilterGroup {

    private BlurFilter blurFilter;
    private TwoInputFilter blendFilter;

    private static final String SHARPEN_ADJUST_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            " \n" +
            "uniform lowp float intensity;\n" +
            "void main()\n" +
            "{\n" +
            "     lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp vec3 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate2).rgb; " +
            "    gl_FragColor = vec4(sharpImageColor.rgb * intensity + blurredImageColor * (1.0 - intensity), sharpImageColor.a);\n" +
            "}\n";

    public SharpenFilter(float blurSize) {
        blurFilter = new BlurFilter(blurSize);
        addFilter(blurFilter);

        blendFilter = new TwoInputFilter(SHARPEN_ADJUST_FRAGMENT_SHADER);
        addFilter(blendFilter);

        // Blur output fills the second texture slot; the first slot comes from the group input,
        // because blend is also an initial filter.
        blurFilter.addTarget(blendFilter, 1);
        initialFilters = new Vector<>();
        initialFilters.add(blurFilter);
        initialFilters.add(blendFilter);

        terminalFilter = blendFilter;

        // Starts at 1.0, where the shader returns the input colors unchanged.
        setIntensity(1.0f);
    }

    /**
     * 设置锐化程度
     */
    public void setIntensity(float intensity) {
        // Values above 1 push away from the blur: at 1.5 the result is 1.5 times the input minus
        // 0.5 times the blurred color. Values below 1 move toward the blur.
        blendFilter.setFloat(intensity, "intensity");
    }

}
