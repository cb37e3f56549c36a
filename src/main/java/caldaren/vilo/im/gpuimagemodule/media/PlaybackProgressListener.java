/*
 * Receives playback progress in seconds from the mix player's chunk loop.
 */
package caldaren.vilo.im.gpuimagemodule.media;

public interface PlaybackProgressListener {
    void onProgress(float seconds);
}
