/*
 * Holds the one GPUImageNeuralNetwork, created when this class is first initialized.
 */
package caldaren.vilo.im.gpuimagemodule.neuralnetwork;

class NeuralNetworkHolder {
    static final GPUImageNeuralNetwork network = new GPUImageNeuralNetwork();
}
