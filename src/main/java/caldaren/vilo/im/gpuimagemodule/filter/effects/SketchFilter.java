/*
 * Turns its input into a sketch-like image. For each colour channel it measures a Sobel-style
 * gradient over the 3x3 neighbourhood and outputs 1 minus the magnitude times edgeStrength, so
 * flat areas become white and edges dark. The vertex shader precomputes the eight neighbour
 * coordinates from the texelWidth and texelHeight uniforms. setInputSize fills those uniforms from
 * the first non-zero input size, unless a texel setter has already run. Uniform locations are
 * looked up in a task on the shared queue.
 */
package caldaren.vilo.im.gpuimagemodule.filter.effects;

import com.solreno.DispatchQueue;
import com.solreno.TextureFilter;
import com.solreno.geometry.ImageSize;
import re.vilo.framework.logging.Logger;

public class SketchFilter extends TextureFilter {
    /**
     * Multiplier on the gradient magnitude, so higher values darken edges more. Defaults to 1.
     */
    private float edgeStrength;
    private int edgeStrengthLocation;
    private int texelWidthLocation;
    private int texelHeightLocation;

    private float texelWidth; // 1.0f / width
    private float texelHeight; // 1.0f / height

    /**
     * Set by either texel setter. Once it is true, setInputSize no longer changes the texel sizes.
     */
    private boolean sizeApplied;

    public SketchFilter() {
        super(SKETCH_VERTEX_SHADER, SKETCH_FRAGMENT_SHADER);
        sizeApplied = false;
        edgeStrength = 1.0F;
        DispatchQueue.runOnSharedQueueAsync(() -> {
            texelWidthLocation = filterProgram.getUniformLocation("texelWidth");
            texelHeightLocation = filterProgram.getUniformLocation("texelHeight");
            edgeStrengthLocation = filterProgram.getUniformLocation("edgeStrength");
            setFloat(edgeStrength, edgeStrengthLocation);
        });
    }

    /**
     * Neighbour coordinates lie one texel apart. Top subtracts texelHeight and bottom adds it,
     * e.g. a step of 1/1280 for a 1280-pixel-high input.
     */
    private static final String SKETCH_VERTEX_SHADER = "attribute vec4 position;\n" +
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
            "}";

    /**
     * calcEdge applies Sobel kernels to one channel: h compares the bottom row with the top row,
     * and v the right column with the left, each with a centre weight of 2. A flat area gives h =
     * v = 0 and outputs 1, white. A step from 0 above to 1 below gives h = 4, so at strength 1 the
     * output is 1 - 4 = -3, well below zero, which makes the pixel dark. Alpha is always 1.
     */
    private static final String SKETCH_FRAGMENT_SHADER = "precision mediump float;\n" +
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

            "float calcEdge(int i) {\n" +
            "float bottomLeftIntensity = texture2D(inputImageTexture, bottomLeftTextureCoordinate)[i];\n" +
            "float topRightIntensity = texture2D(inputImageTexture, topRightTextureCoordinate)[i];\n" +
            "float topLeftIntensity = texture2D(inputImageTexture, topLeftTextureCoordinate)[i];\n" +
            "float bottomRightIntensity = texture2D(inputImageTexture, bottomRightTextureCoordinate)[i];\n" +
            "float leftIntensity = texture2D(inputImageTexture, leftTextureCoordinate)[i];\n" +
            "float rightIntensity = texture2D(inputImageTexture, rightTextureCoordinate)[i];\n" +
            "float bottomIntensity = texture2D(inputImageTexture, bottomTextureCoordinate)[i];\n" +
            "float topIntensity = texture2D(inputImageTexture, topTextureCoordinate)[i];\n" +
            "float h = -topLeftIntensity - 2.0 * topIntensity - topRightIntensity + bottomLeftIntensity + 2.0 * bottomIntensity + bottomRightIntensity;\n" +
            "float v = -bottomLeftIntensity - 2.0 * leftIntensity - topLeftIntensity + bottomRightIntensity + 2.0 * rightIntensity + topRightIntensity;\n" +
            "float mag = length(vec2(h, v)) * edgeStrength;\n" +
            "return 1.0 - mag;\n" +
            "}\n" +

            "void main() {\n" +
            "float r = calcEdge(0);\n" +
            "float g = calcEdge(1);\n" +
            "float b = calcEdge(2);\n" +
            "gl_FragColor = vec4(r, g, b, 1.0);\n" +
            "}";

    @Override
    public void setInputSize(ImageSize size, int index) {
        super.setInputSize(size, index);
        // Only the first non-zero size is applied. Once sizeApplied is set, by either texel
        // setter, later size changes are ignored.
        if (!sizeApplied && size != null && size.width != 0 && size.height != 0) {
            // E.g. a 720x1280 input gives texelWidth ≈ 0.00139 and texelHeight ≈ 0.00078.
            texelWidth = 1f / size.width;
            texelHeight = 1f / size.height;

            Logger.catchVerbose("Robin_test", "~2~texelWidth: " + texelWidth + " height: " + texelHeight + " size: " + size.toString());

            setTexelWidth(texelWidth);
            setTexelHeight(texelHeight);
        }
    }

    /**
     * Sets the uniform and marks the size as applied, so a later setInputSize does not replace a
     * value given here.
     */
    public void setTexelWidth(final float texelWidth) {
        sizeApplied = true;
        this.texelWidth = texelWidth;
        setFloat(this.texelWidth, texelWidthLocation);
    }

    public void setTexelHeight(final float texelHeight) {
        sizeApplied = true;
        this.texelHeight = texelHeight;
        setFloat(this.texelHeight, texelHeightLocation);
    }

    /**
     * Unlike the texel setters, both the field and the uniform are updated inside a task on the
     * shared queue rather than directly in the call.
     */
    public void setEdgeStrength(final float edgeStrength) {
        DispatchQueue.runOnSharedQueueAsync(() -> {
            this.edgeStrength = edgeStrength;
            setFloat(this.edgeStrength, edgeStrengthLocation);
        });
    }
}
