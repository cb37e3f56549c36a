/*
 * A node in the network graph. It holds its filters, a type code, an input-layer flag, the layers
 * it feeds (targets) and an array of input indices. addTarget appends to a Vector created empty by
 * the constructor, with no duplicate check. print logs the layer's own fields and then calls print
 * on each filter in order.
 */
package com.vallaria.jni.neuralnetwork;

import java.util.Arrays;
import java.util.Vector;

import re.vilo.framework.logging.Logger;

public class NeuralLayer {

    public boolean isInputLayer;

    public NeuralFilter[] filters;

    public int type;

    public Vector<NeuralLayer> targets;

    /**
     * Null until setInputIndexArray is called; print reads its length, so it must be set first.
     */
    public int[] inputIndexArray;

    private String tags = "gpuimage_j";

    public NeuralLayer(boolean isInputLayer, int type, NeuralFilter[] filters) {
        this.isInputLayer = isInputLayer;
        this.type = type;
        this.filters = filters;
        this.targets = new Vector<>();
    }

    public void setInputIndexArray(int[] inputIndexArray) {
        this.inputIndexArray = inputIndexArray;
    }

    public void addTarget(NeuralLayer neuralLayer) {
        targets.add(neuralLayer);
    }

    /**
     * Requires filters and inputIndexArray to be non-null, and each filter must also meet
     * NeuralFilter.print's own requirements.
     */
    public void print() {
        Logger.catchVerbose(tags, "isInputLayer " + isInputLayer);
        Logger.catchVerbose(tags, "type " + type);
        Logger.catchVerbose(tags, "filters count " + filters.length);
        Logger.catchVerbose(tags, "inputIndexArray count " + inputIndexArray.length);
        Logger.catchVerbose(tags, "inputIndexArray: " + Arrays.toString(inputIndexArray));
        Logger.catchVerbose(tags, "targets count " + targets.size());
        for (int i = 0; i < filters.length; i++) {
            Logger.catchVerbose(tags, "=====");
            filters[i].print();
        }
    }
}
