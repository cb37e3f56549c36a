/*
 * Loops the preview: each time playback completes, it starts the fragment's video view again.
 */
package zenlabex.vilo.im.module.notify;

import android.media.MediaPlayer;

class PlaybackLoopListener implements MediaPlayer.OnCompletionListener {
    final NotifyShowFragment fragment;

    PlaybackLoopListener(NotifyShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        fragment.videoView.start();
    }
}
