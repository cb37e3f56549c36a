/*
 * Static bindings to the "neuralnetwork" native library. generateNeuralNetwork builds a
 * NeuralNetwork object from a byte array. The filter functions take a filterHandler ByteBuffer of
 * the kind NeuralFilter stores, the CT functions take a ctHandler like the one NeuralNetwork keeps
 * in ctInfo, and each handle kind has its own destroy call.
 */
package com.vallaria.jni.neuralnetwork;

import java.nio.ByteBuffer;

/**
 * neuralnetwork lib
 */
public class NNUtils {

    static {
        // Loaded on first use of the class, before any of the native methods below can run.
        System.loadLibrary("neuralnetwork");
    }

    /**
     * offset, ctWidth and width are passed straight to native code; nothing on the Java side
     * checks them.
     */
    public static native NeuralNetwork generateNeuralNetwork(byte[] nnData, int offset, int ctWidth, int width);

    public static native void initNeuralNetwork(int[] data);

    public static native int loadNeuralFilterProgram(ByteBuffer filterHandler);

    public static native void loadNeuralFilterData(ByteBuffer filterHandler);

    public static native void loadNeuralFilterWeights(ByteBuffer filterHandler, int width, boolean isSmall);

    public static native void loadNeuralFilterBias(ByteBuffer filterHandler, int width, boolean isSmall);

    public static native void loadNeuralFilterQZeros(ByteBuffer filterHandler, int width);

    public static native void loadNeuralFilterQScales(ByteBuffer filterHandler, int width);

    public static native void loadNeuralFilterAlphaPReLU(ByteBuffer filterHandler, int width);

    public static native void destroyNeuralFilterHandler(ByteBuffer filterHandler);

    public static native void loadNeuralFilterCTData(ByteBuffer ctHandler);

    public static native void loadNeuralFilterCTWeights(ByteBuffer ctHandler, int width);

    public static native void loadNeuralFilterCTBias(ByteBuffer ctHandler, int width);

    public static native void destroyNeuralFilterCTHandler(ByteBuffer ctHandler);


    public static native int getCTLength(ByteBuffer ctHandler, int index);
}
