/*
 * Buffering listener that the notify page attaches to its video view; it holds the fragment and
 * takes no action on updates.
 */
package zenlabex.vilo.im.module.notify;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener{
    final NotifyShowFragment fragment;

    BufferingListener(NotifyShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }
}
