/*
 * Runnable posted for each upload progress event. It maps upload progress onto the top fifth of
 * the overlay's bar.
 */
package zenlabex.vilo.im.module.edit.widget;

import android.view.View;

import zenlabex.vilo.im.R;

class UploadProgressTask implements Runnable {
    final SaveShareCallback callback;
    final int progress;

    UploadProgressTask(SaveShareCallback shareCallback, int progress) {
        callback = shareCallback;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Text and z-order are set only when the overlay first appears, so later updates change
        // only the bar.
        if (callback.owner.progressView.getVisibility() != View.VISIBLE) {
            callback.owner.progressView.setVisibility(View.VISIBLE);
            callback.owner.progressView.bringToFront();
            callback.owner.progressView.setTextResId(R.string.video_uploading);
        }
        // Maps upload progress 0 to 80, 50 to 90 and 100 to 100, continuing past the 80 percent
        // cap used for generation.
        callback.owner.progressView.setProgress((int) (80 + progress * 0.2));
    }
}
