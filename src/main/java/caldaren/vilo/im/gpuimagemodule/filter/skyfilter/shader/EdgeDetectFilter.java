/*
 * Detects edges in the red channel with 3x3 Sobel kernels and outputs a fixed color whose alpha is
 * the edge magnitude. The vertex shader precomputes the eight neighbour coordinates one texel
 * away, and the fragment shader combines their red values into two gradients. Uniform locations
 * are looked up in a block queued from the constructor. The texel size is uploaded from the first
 * usable input size, and edge strength is uploaded through a setter queued on the same shared
 * queue.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.shader;

import com.solreno.DispatchQueue;
import com.solreno.TextureFilter;
import com.solreno.geometry.ImageSize;

import re.vilo.framework.logging.Logger;

public class EdgeDetectFilter extends TextureFilter {

    /**
     * h subtracts the top row from the bottom row and v the left column from the right, each
     * weighted 1, 2, 1. For a red step from 0 above to 1 below, h = 4 and v = 0, so with
     * edgeStrength 1, mag = 4 * 0.5 = 2, which a normalized color buffer saturates to alpha 1. A
     * step of 0.25 gives mag 0.5. The color is the same everywhere; only alpha varies.
     */
    public static String fragmentShader = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 leftTextureCoordinate;\n" +
            "varying vec2 rightTextureCoordinate;\n" +
            "varying vec2 topTextureCoordinate;\n" +
            "varying vec2 topLeftTextureCoordinate;\n" +
            "varying vec2 topRightTextureCoordinate;\n" +
            "varying vec2 bottomTextureCoordinate;\n" +
            "varying vec2 bottomLeftTextureCoordinate;\n" +
            "varying vec2 bottomRightTextureCoordinate;\n" +

            "uniform sampler2D inputImageTexture;\n" +
            "uniform float edgeStrength;\n" +

            "void main()\n" +
            "{\n" +
            "float bottomLeftIntensity = texture2D(inputImageTexture, bottomLeftTextureCoordinate).r;\n" +
            "float topRightIntensity = texture2D(inputImageTexture, topRightTextureCoordinate).r;\n" +
            "float topLeftIntensity = texture2D(inputImageTexture, topLeftTextureCoordinate).r;\n" +
            "float bottomRightIntensity = texture2D(inputImageTexture, bottomRightTextureCoordinate).r;\n" +
            "float leftIntensity = texture2D(inputImageTexture, leftTextureCoordinate).r;\n" +
            "float rightIntensity = texture2D(inputImageTexture, rightTextureCoordinate).r;\n" +
            "float bottomIntensity = texture2D(inputImageTexture, bottomTextureCoordinate).r;\n" +
            "float topIntensity = texture2D(inputImageTexture, topTextureCoordinate).r;\n" +
            "float h = -topLeftIntensity - 2.0 * topIntensity - topRightIntensity + bottomLeftIntensity + 2.0 * bottomIntensity + bottomRightIntensity;\n" +
            "float v = -bottomLeftIntensity - 2.0 * leftIntensity - topLeftIntensity + bottomRightIntensity + 2.0 * rightIntensity + topRightIntensity;\n" +

            "float mag = length(vec2(h, v)) * edgeStrength * 0.5;\n" +

            "highp vec3 specificColor = vec3(0.275, 0.165, 0.459);\n" +
            "gl_FragColor = vec4(specificColor, mag);\n" +
            "}";

    /**
     * These locations are filled in by the queued block in the constructor, so they hold real
     * locations only after that block has run.
     */
    int edgeStrengthLocation;
    int texelWidthLocation;
    int texelHeightLocation;
    /**
     * Once true, later setInputSize calls keep the earlier texel size even if the input size
     * changes.
     */
    boolean sizeSet;
    float edgeStrength;
    float texelWidth;
    float texelHeight;

    public EdgeDetectFilter() {
        // Each neighbour is offset by one texel: top uses minus texelHeight and bottom plus it.
        // For a 720-pixel-high input, each vertical step is 1/720 in texture space.
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +

                        "uniform float texelWidth;\n" +
                        "uniform float texelHeight;\n" +

                        "varying vec2 textureCoordinate;\n" +
                        "varying vec2 leftTextureCoordinate;\n" +
                        "varying vec2 rightTextureCoordinate;\n" +

                        "varying vec2 topTextureCoordinate;\n" +
                        "varying vec2 topLeftTextureCoordinate;\n" +
                        "varying vec2 topRightTextureCoordinate;\n" +

                        "varying vec2 bottomTextureCoordinate;\n" +
                        "varying vec2 bottomLeftTextureCoordinate;\n" +
                        "varying vec2 bottomRightTextureCoordinate;\n" +

                        "void main() {\n" +
                        "gl_Position = position;\n" +

                        "vec2 widthStep = vec2(texelWidth, 0.0);\n" +
                        "vec2 heightStep = vec2(0.0, texelHeight);\n" +
                        "vec2 widthHeightStep = vec2(texelWidth, texelHeight);\n" +
                        "vec2 widthNegativeHeightStep = vec2(texelWidth, -texelHeight);\n" +

                        "textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "leftTextureCoordinate = inputTextureCoordinate.xy - widthStep;\n" +
                        "rightTextureCoordinate = inputTextureCoordinate.xy + widthStep;\n" +

                        "topTextureCoordinate = inputTextureCoordinate.xy - heightStep;\n" +
                        "topLeftTextureCoordinate = inputTextureCoordinate.xy - widthHeightStep;\n" +
                        "topRightTextureCoordinate = inputTextureCoordinate.xy + widthNegativeHeightStep;\n" +

                        "bottomTextureCoordinate = inputTextureCoordinate.xy + heightStep;\n" +
                        "bottomLeftTextureCoordinate = inputTextureCoordinate.xy - widthNegativeHeightStep;\n" +
                        "bottomRightTextureCoordinate = inputTextureCoordinate.xy + widthHeightStep;\n" +
                        "}",
                fragmentShader);

        // edgeStrength starts at 1 here, so mag is half the gradient length until setEdgeStrength
        // changes it.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            sizeSet = false;

            texelWidthLocation = filterProgram.getUniformLocation("texelWidth");
            texelHeightLocation = filterProgram.getUniformLocation("texelHeight");
            edgeStrengthLocation = filterProgram.getUniformLocation("edgeStrength");
            edgeStrength = 1.f;
        });
    }

    @Override
    public void setInputSize(ImageSize size, int index) {
        super.setInputSize(size, index);
        // Sizes are ignored once a texel size is set, or when null or zero in either dimension,
        // since a zero would make the reciprocals below infinite.
        if (sizeSet || size == null || size.width == 0 || size.height == 0) {
            return;
        }
        // For a 1280x720 input, texelWidth = 1/1280 = 0.00078125 and texelHeight = 1/720 ≈
        // 0.00139.
        texelWidth = 1.0f / size.width;
        texelHeight = 1.0f / size.height;
        Logger.catchVerbose("Alex_test","~2~texelWidth: "+ texelWidth + " height: "+ texelHeight + " size: "+ size.toString());
        // Each setter marks sizeSet and then uploads its value with setFloat to the location found
        // by the constructor's queued lookup.
        setTexelWidth(texelWidth);
        setTexelHeight(texelHeight);
    }

    private void setTexelWidth(float texelWidth) {
        sizeSet = true;
        this.texelWidth = texelWidth;
        setFloat(this.texelWidth, texelWidthLocation);
    }

    private void setTexelHeight(float texelHeight) {
        sizeSet = true;
        this.texelHeight = texelHeight;

        setFloat(this.texelHeight, texelHeightLocation);
    }


    /**
     * Queued on the shared queue so it runs after the constructor's uniform lookup.
     */
    void setEdgeStrength(final float newValue) {
        // The field and the uniform are both updated inside the queued block, so the stored
        // strength and the uploaded one change together.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            edgeStrength = newValue;

            setFloat(edgeStrength, edgeStrengthLocation);
        });
    }

}
