/*
 * Single-method callback interface that receives one int progress value per call.
 */
package caldaren.vilo.im.takevideomodule.gif;

public interface GifEncodeProgressListener {
    void onProgress(int progress);
}
