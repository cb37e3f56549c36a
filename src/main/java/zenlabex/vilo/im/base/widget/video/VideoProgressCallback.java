package zenlabex.vilo.im.base.widget.video;

/**
 * Playback state of a ReVideoTextureView: 0 while loading, 1 once the video is playing.
 */
public interface VideoProgressCallback {
    /**
     * State 1 is reported on every start() once the video is prepared, even when it repeats.
     */
    void onPlayStateChanged(int state);
}
