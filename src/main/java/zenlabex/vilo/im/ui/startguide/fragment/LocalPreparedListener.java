/*
 * Starts the video once the player is prepared and, one second later, hides the splash image
 * through HideSplashRunnable, which reaches the fragment via this listener.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import android.media.MediaPlayer;

class LocalPreparedListener implements MediaPlayer.OnPreparedListener {
    final LocalOpeningPageFragment fragment;

    LocalPreparedListener(LocalOpeningPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        fragment.videoView.start();
        fragment.videoView.postDelayed(new HideSplashRunnable(this), 1000);

    }
}
