package com.vallaria.jni.neuralnetwork;

import java.util.Arrays;
import java.util.Vector;

import re.vilo.framework.logging.Logger2;

/**
 * A node in the layer graph; targets are the layers that consume its output.
 */
public class NeuralLayer {

    public boolean isInputLayer;

    public NeuralFilter[] filters;

    public int type;

    /**
     * A Vector, so concurrent addTarget calls are synchronized.
     */
    public Vector<NeuralLayer> targets;

    /**
     * Set after construction; print() throws until it is set.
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
     * Prints every filter as well, so the log grows with the filter count.
     */
    public void print() {
        Logger2.catchVerbose(tags, "isInputLayer " + isInputLayer);
        Logger2.catchVerbose(tags, "type " + type);
        Logger2.catchVerbose(tags, "filters count " + filters.length);
        Logger2.catchVerbose(tags, "inputIndexArray count " + inputIndexArray.length);
        Logger2.catchVerbose(tags, "inputIndexArray: " + Arrays.toString(inputIndexArray));
        Logger2.catchVerbose(tags, "targets count " + targets.size());
        for (int i = 0; i < filters.length; i++) {
            Logger2.catchVerbose(tags, "=====");
            filters[i].print();
        }
    }
}
