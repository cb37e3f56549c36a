package caldaren.vilo.im.gpuimagemodule.pipeline.controller;

/**
 * Progress and completion of a GIF export.
 */
public interface GifCallback extends caldaren.vilo.im.gpuimagemodule.controller.VideoExportCallback {
    void onProgress(int progress);

    /**
     * Completion is reported here, apart from any progress value.
     */
    void onFinished();
}
