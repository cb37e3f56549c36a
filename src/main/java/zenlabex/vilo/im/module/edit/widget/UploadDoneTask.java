/*
 * Runnable posted on upload success. It shows the overlay with the uploading text, fills the bar
 * to 100 and schedules the hide, which also fires the save-finish listener.
 */
package zenlabex.vilo.im.module.edit.widget;

import android.view.View;

import zenlabex.vilo.im.R;

class UploadDoneTask implements Runnable {
    final SaveShareCallback callback;

    UploadDoneTask(SaveShareCallback shareCallback) {
        callback = shareCallback;
    }

    @Override
    public void run() {
        if (callback.owner.progressView.getVisibility() != View.VISIBLE) {
            callback.owner.progressView.setVisibility(View.VISIBLE);
        }
        callback.owner.progressView.setTextResId(R.string.video_uploading);
        callback.owner.progressView.setProgress(100);
        callback.owner.hideProgressLater();
    }
}
