/*
 * Runnable posted on upload failure. It shows the overlay, fills the bar, sets the upload-failed
 * message, and schedules the hide three seconds later, which notifies the save-finish listener.
 */
package zenlabex.vilo.im.module.edit.widget;

import android.view.View;

import zenlabex.vilo.im.R;

class UploadFailedTask implements Runnable {
    final SaveShareCallback callback;

    UploadFailedTask(SaveShareCallback shareCallback) {
        callback = shareCallback;
    }

    @Override
    public void run() {
        if (callback.owner.progressView.getVisibility() != View.VISIBLE) {
            callback.owner.progressView.setVisibility(View.VISIBLE);
        }
        callback.owner.progressView.setProgress(100);
        callback.owner.progressView.showFailed(R.string.video_upload_failed);
        callback.owner.hideProgressLater();
    }
}
