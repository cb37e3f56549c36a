/*
 * Blends two sky layers over a source frame within the source's alpha, with one uniform choosing
 * how much of each layer shows.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.movingsky;

import com.solreno.DispatchQueue;
import com.solreno.multiinput.ThreeInputFilter;

public class SkyMixFilter extends ThreeInputFilter {
    private int mixValLocation;

    public SkyMixFilter() {
        // Example: with src.a 1, both sky alphas 1 and mixVal 0.25, layer 2 gets 0.75, layer 3
        // gets 0.25 and the source 0. Where src.a is 0, only the source shows.
        super(" varying highp vec2 textureCoordinate;\n varying highp vec2 textureCoordinate2;\n varying highp vec2 textureCoordinate3;\n \n uniform sampler2D inputImageTexture;\n uniform sampler2D inputImageTexture2;\n uniform sampler2D inputImageTexture3;\n \n uniform highp float mixVal;\n \n void main()\n {\n     lowp vec4 src = texture2D(inputImageTexture, textureCoordinate);\n     lowp vec4 sky0 = texture2D(inputImageTexture2, textureCoordinate);\n     lowp vec4 sky1 = texture2D(inputImageTexture3, textureCoordinate);\n     \n     highp float sky0Alpha = min(src.a, sky0.a * (1.0 - mixVal));\n     highp float sky1Alpha = min(src.a, sky1.a * mixVal);\n     highp float srcAlpha = max(1.0 - sky0Alpha - sky1Alpha, 0.0);\n     \n     gl_FragColor = vec4(src.rgb * srcAlpha + sky0.rgb * sky0Alpha + sky1.rgb * sky1Alpha, 1.0);\n }");
        DispatchQueue.runOnSharedQueueAsync(
                () -> mixValLocation = filterProgram.getUniformLocation("mixVal"));
    }

    public void setMixVal(final float mixVal) {
        // mixValLocation comes from an async lookup, so it is valid only after the shared queue
        // has run it.
        setFloat(mixVal, mixValLocation);
    }
}
