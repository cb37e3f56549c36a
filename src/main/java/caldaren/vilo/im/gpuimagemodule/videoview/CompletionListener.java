/*
 * Called by PlaybackEngine each time playback reaches the video's end.
 */
package caldaren.vilo.im.gpuimagemodule.videoview;

public interface CompletionListener {
    void onComplete();
}
