/*
 * Holds the GLSL ES fragment shader sources used by the muglife filters, as static strings. Each
 * shader reads two to five input textures and blends them using weights taken from a mask
 * texture's channels. The shaders use the sampler names inputImageTexture, inputImageTexture2 and
 * up, with matching textureCoordinate varyings, so a program built from them must bind its inputs
 * under those names. Four of the sources are returned by static getters. The strings are only read
 * in the shown code, so every caller gets the same text.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

public final class MuglifeShaders {

    public static final ShaderCompanion companion = new ShaderCompanion(null);

    /**
     * Two-input blend weighted by the mask's red channel only. The output rgb is first * mask.r +
     * second * (1 - mask.r), and alpha is always the first input's. For example, mask.r 0.25,
     * first 0.8 and second 0.4 give 0.2 + 0.3 = 0.5, so a red of 1 keeps the first input and a red
     * of 0 shows the second.
     */
    private static String maskBlendShader =  "\n" +
            "              precision mediump float;\n" +
            "              varying highp vec2 textureCoordinate;\n" +
            "              varying highp vec2 textureCoordinate2;\n" +
            "              varying highp vec2 textureCoordinate3;\n" +
            "\n" +
            "              uniform sampler2D inputImageTexture;\n" +
            "              uniform sampler2D inputImageTexture2;\n" +
            "              uniform sampler2D inputImageTexture3;\n" +
            "\n" +
            "              void main()\n" +
            "              {\n" +
            "                  vec4 firstInputColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "                  vec4 secondInputColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "                  vec4 maskInputColor = texture2D(inputImageTexture3, textureCoordinate3);\n" +
            "                  gl_FragColor = vec4(firstInputColor.rgb *maskInputColor.r + secondInputColor.rgb*(1.0 - maskInputColor.r), firstInputColor.a);\n" +
            "//                  gl_FragColor = vec4(maskInputColor.r + secondInputColor.rgb*(1.0 - maskInputColor.r), firstInputColor.a);\n" +
            "                  //gl_FragColor = secondInputColor;\n" +
            "              }\n" +
            "        ";

    /**
     * Splits the output at textureCoordinate.y = 0.5. For the second input and the mask, y is
     * remapped to (y - 0.5) * 2, which stretches them over the upper half: y 0.75 samples at 0.5,
     * and y 1.0 samples at 1.0. The weight a is the brightest mask channel. In the upper half the
     * output is mix(first, second, a). In the lower half it mixes the first input toward
     * transparent black by a. There the remapped y is negative (y 0.25 gives -0.5), so the mask
     * value read depends on the texture's wrap mode.
     */
    private static String splitMaskShader =  "\n" +
            "              precision mediump float;\n" +
            "              varying highp vec2 textureCoordinate;\n" +
            "              varying highp vec2 textureCoordinate2;\n" +
            "              varying highp vec2 textureCoordinate3;\n" +
            "\n" +
            "              uniform sampler2D inputImageTexture;\n" +
            "              uniform sampler2D inputImageTexture2;\n" +
            "              uniform sampler2D inputImageTexture3;\n" +
            "\n" +
            "              uniform lowp float yOffset;\n" +
            "\n" +
            "              void main()\n" +
            "              {\n" +
            "                  vec4 firstInputColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "//                  vec4 secondInputColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "//                  vec4 maskInputColor = texture2D(inputImageTexture3, textureCoordinate3);\n" +
            "\n" +
            "                    float drawFlag = textureCoordinate.y;\n" +
            "                    float newYvalue =  (textureCoordinate.y - 0.5) * 2.0;\n" +
            "                    vec4 secondInputColor = texture2D(inputImageTexture2, vec2(textureCoordinate2.x, newYvalue));\n" +
            "                    vec4 maskInputColor = texture2D(inputImageTexture3,  vec2(textureCoordinate3.x, newYvalue));\n" +
            "                  float a = max(maskInputColor.r, max(maskInputColor.g, maskInputColor.b));\n" +
            "\n" +
            "                  if (drawFlag >= 0.5 && drawFlag <= 1.0) {\n" +
            "                        //gl_FragColor = vec4(firstInputColor.rgb * (1.0 - a) + secondInputColor.rgb, firstInputColor.a);\n" +
            "                        gl_FragColor = mix(firstInputColor, secondInputColor, a);\n" +
            "                   //     gl_FragColor = vec4(0.7, 0.0, 0.0, 1.0);\n" +
            "                  } else {\n" +
            "                                          gl_FragColor = mix(firstInputColor, vec4(0.0,0.0,0.0,0.0), a);\n" +
            "                        //gl_FragColor = vec4(firstInputColor.rgb, firstInputColor.a);\n" +
            "                   //gl_FragColor = vec4(0.0, 0.7, 0.0, 1.0);\n" +
            "                  }\n" +
            "              }\n" +
            "        ";

    /**
     * Layers a third input over the second, each with an alpha taken from the brightest channel of
     * its own mask. In the band y 0.6 to 1.0, rgb is second.rgb * (1 - thirdAlpha) + third.rgb.
     * The third input is added at full strength, and alpha comes from the second mask. Outside the
     * band, the second input with its mask alpha is output as is. The third input and its mask are
     * sampled at the main textureCoordinate.x and the remapped y (y - 0.5) * 2. Because the band
     * starts at 0.6, it shows the third input from remapped y 0.2 upward (0.6 maps to 0.2, 1.0 to
     * 1.0).
     */
    private static String tripleBlendShader =  "\n" +
            "              precision mediump float;\n" +
            "              varying highp vec2 textureCoordinate;\n" +
            "              varying highp vec2 textureCoordinate2;\n" +
            "              varying highp vec2 textureCoordinate3;\n" +
            "              varying highp vec2 textureCoordinate4;\n" +
            "              varying highp vec2 textureCoordinate5;\n" +
            "\n" +
            "              uniform sampler2D inputImageTexture;\n" +
            "              uniform sampler2D inputImageTexture2;\n" +
            "              uniform sampler2D inputImageTexture3;\n" +
            "              uniform sampler2D inputImageTexture4;\n" +
            "              uniform sampler2D inputImageTexture5;\n" +
            "\n" +
            "              uniform lowp float yOffset;\n" +
            "\n" +
            "              void main()\n" +
            "              {\n" +
            "                  vec4 firstInputColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "                  vec4 secondInputColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "                  vec4 secondMaskInputColor = texture2D(inputImageTexture3, textureCoordinate3);\n" +
            "\n" +
            "                  float secAlpha = max(secondMaskInputColor.r, max(secondMaskInputColor.g, secondMaskInputColor.b));\n" +
            "                  vec4 secondColor = vec4(secondInputColor.rgb, secAlpha);\n" +
            "\n" +
            "                  //vec4 secondMixColor = vec4(firstInputColor.rgb * (1.0 - secAlpha) + secondInputColor.rgb, firstInputColor.a);\n" +
            "                   //vec4 secondMixColor = mix(firstInputColor, secondInputColor, secAlpha);\n" +
            "\n" +
            "                    float drawFlag = textureCoordinate.y;\n" +
            "                    float newYValue =  (textureCoordinate.y - 0.5) * 2.0;\n" +
            "\n" +
            "                    vec4 thirdInputColor = texture2D(inputImageTexture4, vec2(textureCoordinate.x, newYValue));\n" +
            "                    vec4 thirdMaskInputColor = texture2D(inputImageTexture5,  vec2(textureCoordinate.x, newYValue));\n" +
            "                  float thirdAlpha = max(thirdMaskInputColor.r, max(thirdMaskInputColor.g, thirdMaskInputColor.b));\n" +
            "\n" +
            "                    vec4 thirdColor = vec4(thirdInputColor.rgb, thirdAlpha);\n" +
            "                    vec4 mixColor = vec4(0.0, 0.0, 0.0, 0.0);\n" +
            "\n" +
            "                  if (drawFlag >= 0.6 && drawFlag <= 1.0) {\n" +
            "                       // gl_FragColor = vec4(secondMixColor.rgb * (1.0 - thirdAlpha) + thirdInputColor.rgb, secondMixColor.a);\n" +
            "                       //mixColor = mix(secondColor, thirdColor, thirdAlpha);\n" +
            "                       gl_FragColor = vec4(secondColor.rgb * (1.0 - thirdColor.a) + thirdColor.rgb, secondColor.a);\n" +
            "\n" +
            "                  } else {\n" +
            "                        gl_FragColor = secondColor;\n" +
            "                        //mixColor = secondColor;\n" +
            "                        //gl_FragColor = vec4(secondMixColor.rgb * (1.0 - thirdInputColor1.r) + thirdInputColor1.rgb, secondMixColor.a);\n" +
            "                  }\n" +
            "                  //gl_FragColor = mix(firstInputColor, mixColor, mixColor.a);\n" +
            "              }\n" +
            "        ";

    /**
     * Draws a line colour over the first input, weighted by the mask's green channel. All four
     * channels, alpha included, are blended: output = mask.g * lineRGBA + (1 - mask.g) * first.
     * For example, mask.g 1 gives exactly lineRGBA, and 0.5 gives an even mix. When every
     * component of lineRGBA is 0.0, the first input is passed through untouched.
     */
    private static String lineOverlayShader =  "\n" +
            "            precision mediump float; varying highp vec2 textureCoordinate; varying highp vec2 textureCoordinate2;\n" +
            "                  uniform sampler2D inputImageTexture; uniform sampler2D inputImageTexture2; uniform lowp vec4 lineRGBA;\n" +
            "\n" +
            "                  void main() {\n" +
            "                      vec4 firstInputColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "                      vec4 maskInputColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "                      if (lineRGBA.r == 0.0 && lineRGBA.g == 0.0 && lineRGBA.b == 0.0 && lineRGBA.a == 0.0)\n" +
            "                      {\n" +
            "                          gl_FragColor = firstInputColor;\n" +
            "                      }\n" +
            "                      else\n" +
            "                      {\n" +
            "                          gl_FragColor =\n" +
            "                              vec4(maskInputColor.g * lineRGBA.rgba + (1.0 - maskInputColor.g) * firstInputColor);\n" +
            "                      }\n" +
            "                  }\n" +
            "            ";

    /**
     * Composes four inputs over the crop input. When eyeClosed is 1 and the mask's blue channel is
     * above zero, the gaussian input is blended in with mask.b as the weight. In every other case
     * the blend input is blended in with mask.r. All four channels are mixed, so alpha follows the
     * same weights. For example, with eyeClosed 1, mask.b 0.3 and mask.r 0.9, the output is 0.3 *
     * gaussian + 0.7 * crop, and mask.r is ignored.
     */
    private static String eyeClosedShader =  "\n" +
            "            precision mediump float; varying highp vec2 textureCoordinate; varying highp vec2 textureCoordinate2;\n" +
            "            varying highp vec2 textureCoordinate3; varying highp vec2 textureCoordinate4; uniform sampler2D inputImageTexture;\n" +
            "            uniform sampler2D inputImageTexture2; uniform sampler2D inputImageTexture3; uniform sampler2D inputImageTexture4;\n" +
            "            uniform lowp int eyeClosed;\n" +
            "            void main() {\n" +
            "                vec4 cropInputColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "                vec4 blendInputColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "                vec4 gaussianInputColor = texture2D(inputImageTexture3, textureCoordinate3);\n" +
            "                vec4 maskInputColor = texture2D(inputImageTexture4, textureCoordinate4);\n" +
            "                if (eyeClosed == 1)\n" +
            "                {\n" +
            "                    if (maskInputColor.b > 0.0)\n" +
            "                    {\n" +
            "                        gl_FragColor =\n" +
            "                            maskInputColor.b * gaussianInputColor.rgba + (1.0 - maskInputColor.b) * cropInputColor.rgba;\n" +
            "                    }\n" +
            "                    else\n" +
            "                    {\n" +
            "                        gl_FragColor = maskInputColor.r * blendInputColor.rgba + (1.0 - maskInputColor.r) * cropInputColor.rgba;\n" +
            "                    }\n" +
            "                }\n" +
            "                else\n" +
            "                {\n" +
            "                    gl_FragColor = maskInputColor.r * blendInputColor.rgba + (1.0 - maskInputColor.r) * cropInputColor.rgba;\n" +
            "                }\n" +
            "            }\n" +
            "            ";

    /**
     * The integer uniform blendType picks the formula. With 0, the weights run the opposite way to
     * maskBlendShader: output rgb = first * (1 - mask.r) + second * mask.r. With any other value,
     * a is the brightest mask channel and rgb = first * (1 - a) + second.rgb. In that case the
     * second input is not scaled by a, so a = 0.5 with first 0.6 and second 0.2 gives 0.3 + 0.2 =
     * 0.5. Both branches keep the first input's alpha.
     */
    private static String blendTypeShader =  "\n" +
            "            precision mediump float;\n" +
            "              varying highp vec2 textureCoordinate;\n" +
            "              varying highp vec2 textureCoordinate2;\n" +
            "              varying highp vec2 textureCoordinate3;\n" +
            "\n" +
            "              uniform sampler2D inputImageTexture;\n" +
            "              uniform sampler2D inputImageTexture2;\n" +
            "              uniform sampler2D inputImageTexture3;\n" +
            "\n" +
            "              uniform lowp int blendType;\n" +
            "\n" +
            "              void main()\n" +
            "              {\n" +
            "                  vec4 firstInputColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "                  vec4 secondInputColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "                  vec4 maskInputColor = texture2D(inputImageTexture3, textureCoordinate3);\n" +
            "\n" +
            "                  if (blendType == 0)\n" +
            "                  {\n" +
            "                      // 新年滤镜融合\n" +
            "                      gl_FragColor = vec4(firstInputColor.rgb * (1.0 - maskInputColor.r) + secondInputColor.rgb*maskInputColor.r, firstInputColor.a);\n" +
            "                  }\n" +
            "                  else\n" +
            "                  {\n" +
            "                      // 前景融合\n" +
            "                      float a = max(maskInputColor.r, max(maskInputColor.g, maskInputColor.b));\n" +
            "                      gl_FragColor = vec4(firstInputColor.rgb * (1.0 - a) + secondInputColor.rgb, firstInputColor.a);\n" +
            "                  }\n" +
            "              }\n" +
            "        ";

    /**
     * The getters hand out the shared source text. The caller compiles it with a vertex shader,
     * which under GLSL linking rules must declare every textureCoordinate varying that the chosen
     * fragment shader reads.
     */
    public static final String getMaskBlendShader() {
        return maskBlendShader;
    }

    public static final String getLineOverlayShader() {
        return lineOverlayShader;
    }

    public static final String getEyeClosedShader() {
        return eyeClosedShader;
    }

    public static final String getBlendTypeShader() {
        return blendTypeShader;
    }
}
