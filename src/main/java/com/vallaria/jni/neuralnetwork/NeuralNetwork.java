/*
 * Top-level holder for a network: the layer array, an optional CT handle with its dimension, a
 * model index and an input-texture count. Values of -1 or null mean not set. print logs the layer
 * count, then each layer in order.
 */
package com.vallaria.jni.neuralnetwork;

import java.nio.ByteBuffer;

import re.vilo.framework.logging.Logger;

public class NeuralNetwork {

    public NeuralLayer[] layers;

    public ByteBuffer ctInfo = null;

    public float[] pdf, avg, cov;

    /**
     * ctIndex stays -1 until setCTInfo, and modelIndex stays -1 until setModelIndex.
     */
    public int ctIndex = -1, modelIndex = -1, textureCount = 0;

    private String tags = "gpuimage_j";

    public void setLayers(NeuralLayer[] layers) {
        this.layers = layers;
    }

    /**
     * The dimension argument is stored in ctIndex.
     */
    public void setCTInfo(ByteBuffer ctHandler, int ctDimension) {
        this.ctInfo = ctHandler;
        this.ctIndex = ctDimension;
    }

    public void setModelIndex(int modelIndex) {
        this.modelIndex = modelIndex;
    }

    public void setInputTextureCount(int textureCount) {
        this.textureCount = textureCount;
    }

    /**
     * layers must be set first; print reads its length without a null check.
     */
    public void print() {
        Logger.catchVerbose(tags, "neural network");
        Logger.catchVerbose(tags, "lay count " + layers.length);
        for (int i = 0; i < layers.length; i++) {
            Logger.catchVerbose(tags, "---------------------");
            Logger.catchVerbose(tags, "layer " + i);
            layers[i].print();
        }
    }
}
