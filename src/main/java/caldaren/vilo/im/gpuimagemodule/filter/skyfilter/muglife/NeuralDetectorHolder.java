package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

/**
 * Holds the process-wide neural detector, created on first use.
 */
class NeuralDetectorHolder {
    /**
     * Created once, when this class is first initialised.
     */
    static final CvNeuralDetectorNative detector = new CvNeuralDetectorNative();
}
