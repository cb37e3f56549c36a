/*
 * Same shape as SaveCallback: success, failure and integer percent progress.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

public interface TaskCallback {

    void onSuccess();
    
    void onFailure();
    
    void onProgress(int percent);
}
