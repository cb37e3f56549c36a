package caldaren.vilo.im.gpuimagemodule;

/**
 * Settings of the GPU effects: whether the neural filters run on the GPU, the neural model size
 * and the GL renderer name reported with their statistics.
 */
public class FilterConfig {
    public static boolean gpuEnabled = true;
    /**
     * These are plain mutable statics; renderer stays empty until something sets it.
     */
    public static int neuralModelSize = 114;
    public static String renderer = "";

    public static boolean isGpuEnabled() {
        return gpuEnabled;
    }
}
