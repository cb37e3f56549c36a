/*
 * Hides the fragment's loading spinner once the video view reports a play state of 1 or higher;
 * lower states leave it visible.
 */
package zenlabex.vilo.im.module.notify;

import android.view.View;

import zenlabex.vilo.im.base.widget.video.VideoProgressCallback;

class VideoProgressListener implements VideoProgressCallback {
    final NotifyShowFragment fragment;

    VideoProgressListener(NotifyShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlayStateChanged(int newState) {
        if (newState >= 1) {
            fragment.progressBar.setVisibility(View.GONE);
        }
    }
}
