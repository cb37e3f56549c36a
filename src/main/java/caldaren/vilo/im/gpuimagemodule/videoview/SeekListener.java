/*
 * Receives the target position, in seconds, after a seek renders its frame.
 */
package caldaren.vilo.im.gpuimagemodule.videoview;

public interface SeekListener {
    void onSeek(float time);
}
