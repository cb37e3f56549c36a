/*
 * Mutable description of one GPU filter stage in a neural network. It holds shader sources, output
 * size, the count of input textures with per-input flags, and sampling mode, plus a native
 * filterHandler and flags that say which parameter blocks exist. One constructor takes shader
 * sources; the other leaves both null. The setters record only flags and never fill the weights,
 * bias or paramData arrays, which stay null unless assigned directly. print logs a summary of the
 * fields.
 */
package com.vallaria.jni.neuralnetwork;

import java.nio.ByteBuffer;
import java.util.Arrays;

import re.vilo.framework.logging.Logger;

public class NeuralFilter {

    /**
     * 节点着色器源码
     */
    public String vertexShader;
    /**
     * 片元着色器源码
     */
    public String fragmentShader;
    /**
     * 输入纹理个数
     */
    public int inputTextures;
    /**
     * 输出高度
     */
    public int outputHeight;
    /**
     * 输出宽度
     */
    public int outputWidth;
    /**
     * filter 对应的神经网络模型
     */
    public ByteBuffer filterHandler = null;
    /**
     * Stored as the caller passed it, so later changes to that array show here; print logs its
     * contents.
     */
    public boolean[] needInputTexture;
    /**
     * Null unless assigned directly; print reports its length only when it is set.
     */
    public float[] weights = null;
    /**
     * 每个节点的偏移量
     */
    public float[] bias = null;
    /**
     * Described by paramDataWidth and paramDataHeight, which print logs alongside its length.
     */
    public byte[] paramData = null;
    /**
     * 是否是压缩的权值
     */
    public boolean weightCompact, biasCompact;

    /**
     * 是否包含对应数据
     */
    public boolean hasAlphaPReLU, hasQZeros, hasQScales, hasWeight, hasBias, hasParam;

    /**
     * 采样方式
     */
    public boolean nearestSampling;

    /**
     * gles 参数
     */
    public int paramDataWidth, paramDataHeight;

    /**
     * The same log tag is used by NeuralLayer and NeuralNetwork, so their print output interleaves
     * under one tag.
     */
    private String tags = "gpuimage_j";

    public NeuralFilter(String vertexShader, String fragmentShader, int outputWidth, int outputHeight,
                        int inputTextures, boolean[] needInputTexture, boolean nearestSampling) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        this.inputTextures = inputTextures;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.needInputTexture = needInputTexture;
        this.nearestSampling = nearestSampling;
    }

    /**
     * vertexShader and fragmentShader stay null with this constructor, so print cannot be used
     * until they are set.
     */
    public NeuralFilter(int outputWidth, int outputHeight, int inputTextures, boolean[] needInputTexture,
                        boolean nearestSampling) {
        this.inputTextures = inputTextures;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.needInputTexture = needInputTexture;
        this.nearestSampling = nearestSampling;
    }

    /**
     * Holds the ByteBuffer reference as given; the NNUtils filter functions take a buffer of this
     * kind.
     */
    public void setFilterHandler(ByteBuffer filterHandler) {
        this.filterHandler = filterHandler;
    }

    /**
     * Records flags only: isSmall becomes weightCompact, and the weights array is not touched.
     */
    public void setWeights(boolean hasWeight, boolean isSmall) {
        this.hasWeight = hasWeight;
        this.weightCompact = isSmall;
    }

    public void setBias(boolean hasBias, boolean isSmall) {
        this.hasBias = hasBias;
        this.biasCompact = isSmall;
    }

    public void setQZeros(boolean hasQZeros) {
        this.hasQZeros = hasQZeros;
    }

    public void setQScales(boolean hasQScales) {
        this.hasQScales = hasQScales;
    }

    /**
     * Sets only hasParam; paramData and its width and height are assigned elsewhere.
     */
    public void setParamData(boolean hasParam) {
        this.hasParam = hasParam;
    }

    public void setHasAlphaPReLU(boolean hasAlphaPReLU) {
        this.hasAlphaPReLU = hasAlphaPReLU;
    }

    /**
     * Both shader strings must be non-null, since their lengths are logged without a check; the
     * three arrays are optional.
     */
    public void print() {
        Logger.catchVerbose(tags, "vertexShader length " + vertexShader.length());
        Logger.catchVerbose(tags, "fragmentShader length " + fragmentShader.length());
        Logger.catchVerbose(tags, "inputTextures " + inputTextures);
        Logger.catchVerbose(tags, "outputWidth " + outputWidth);
        Logger.catchVerbose(tags, "outputHeight " + outputHeight);
        Logger.catchVerbose(tags, "needInputTexture " + Arrays.toString(needInputTexture));

        if (weights != null) {
            Logger.catchVerbose(tags, "weights size:" + weights.length);
        }

        if (bias != null) {
            Logger.catchVerbose(tags, "bias size:" + bias.length);
        }

        if (paramData != null) {
            Logger.catchVerbose(tags, "paramData size:" + paramData.length + " w:" + paramDataWidth + " h:" + paramDataHeight);
        }
    }
}
