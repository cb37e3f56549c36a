package caldaren.vilo.im.gpuimagemodule.media;

/**
 * Receives playback position in seconds.
 */
public interface ProgressListener2 {
    void onProgress(float percent);
}
