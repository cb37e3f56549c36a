/*
 * Receives the running frame count after each frame PlaybackEngine uploads.
 */
package caldaren.vilo.im.gpuimagemodule.videoview;

public interface FrameListener {
    void onFrame(int frame);
}
