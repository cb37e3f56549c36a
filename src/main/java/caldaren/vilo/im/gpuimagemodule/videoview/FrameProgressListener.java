/*
 * Receives frame counts that JJVideoView forwards from its playback engine.
 */
package caldaren.vilo.im.gpuimagemodule.videoview;

public interface FrameProgressListener {
    void onProgress(int currentFrame);
}
