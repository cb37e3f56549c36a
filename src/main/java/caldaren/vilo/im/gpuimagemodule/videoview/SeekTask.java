/*
 * Queued by PlaybackEngine.seekTo on the render queue. It restarts the timer at position
 * milliseconds, then seeks, renders and reports in seconds, so 2500 becomes 2.5.
 */
package caldaren.vilo.im.gpuimagemodule.videoview;

class SeekTask implements Runnable {
    final PlaybackEngine engine;
    final int position;

    SeekTask(PlaybackEngine instance, int seekMs) {
        this.engine = instance;
        this.position = seekMs;
    }

    @Override
    public void run() {
        engine.timer.startFrom(position);
        engine.source.seek(position / 1000.0f);
        engine.renderFrame(position / 1000.0f);

        if (engine.seekListener != null) {
            engine.seekListener.onSeek(position / 1000.0f);
        }
    }
}
