package caldaren.vilo.im.gpuimagemodule.pipeline.controller;

/**
 * Progress and completion of a GIF export.
 */
public interface GifCallback {
    void onProgress(int progress);

    void onFinished();
}
