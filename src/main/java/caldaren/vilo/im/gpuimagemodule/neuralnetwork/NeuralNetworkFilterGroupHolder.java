/*
 * Holds the one NeuralNetworkFilterGroup, created when this class is first initialized.
 */
package caldaren.vilo.im.gpuimagemodule.neuralnetwork;

class NeuralNetworkFilterGroupHolder {
    static final NeuralNetworkFilterGroup filterGroup = new NeuralNetworkFilterGroup();
}
