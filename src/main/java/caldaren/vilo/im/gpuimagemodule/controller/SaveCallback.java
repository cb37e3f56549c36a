/*
 * Receives save progress percentages and a single success or failure; VideoSaver calls it.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

public interface SaveCallback {

    void onSuccess();
    
    void onFailure();
    
    void onProgress(int percent);
}
