/*
 * Delayed task that hides the splash image of the LocalOpeningPageFragment reached through its
 * LocalPreparedListener, once the video has started.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import android.view.View;

class HideSplashRunnable implements Runnable {
    final LocalPreparedListener listener;

    HideSplashRunnable(LocalPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.splashImage.setVisibility(View.GONE);

    }
}
