/*
 * Receives integer percent progress and a finish notice.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

public interface VideoExportCallback {
    void onProgress(int percent);
    void onFinished();
}
