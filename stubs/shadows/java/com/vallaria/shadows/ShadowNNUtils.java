// Robolectric shadow standing in for the native neural network builder behind
// com.vallaria.jni.neuralnetwork.NNUtils (libneuralnetwork and its models are not here): the
// network it answers has one input layer whose single pass ignores its inputs and draws an empty
// (transparent) mask at the size asked for, so a segmentation finds nothing. It takes the inputs
// that its callers wire: three for the sky blend model (type code 1300: blend, frame and time),
// one image for the others. The other native calls keep Robolectric's plain stand-in.
package com.vallaria.shadows;

import com.vallaria.jni.neuralnetwork.NNUtils;
import com.vallaria.jni.neuralnetwork.NeuralFilter;
import com.vallaria.jni.neuralnetwork.NeuralLayer;
import com.vallaria.jni.neuralnetwork.NeuralNetwork;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NNUtils.class)
public class ShadowNNUtils {

    @Implementation
    protected static NeuralNetwork generateNeuralNetwork(byte[] nnData, int width, int height, int modelSize) {
        int inputs = modelSize == 1300 ? 3 : 1;
        int[] indices = new int[inputs];
        for (int i = 0; i < inputs; i++) {
            indices[i] = i;
        }
        NeuralFilter mask = new NeuralFilter(width, height, inputs, new boolean[inputs], true);
        NeuralLayer layer = new NeuralLayer(true, 0, new NeuralFilter[]{mask});
        layer.setInputIndexArray(indices);
        NeuralNetwork network = new NeuralNetwork();
        network.setLayers(new NeuralLayer[]{layer});
        network.setInputTextureCount(inputs);
        return network;
    }
}
