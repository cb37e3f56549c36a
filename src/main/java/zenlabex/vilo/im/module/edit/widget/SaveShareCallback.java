/*
 * Receives share-view events and turns them into progress-overlay updates on the owning panel.
 * Progress, failure and success are each posted to progressView as tasks, so the view is only
 * changed on its UI thread. onShareNotReady asks the host to generate the media first and sets
 * clickPending, so the later finishProgress call performs the share.
 */
package zenlabex.vilo.im.module.edit.widget;

import android.view.View;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.share.ShareCallback;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.UiThread;

class SaveShareCallback implements ShareCallback {
    final EditSaveAndShareView owner;
    SaveShareCallback(EditSaveAndShareView editSaveAndShareView) {
        owner = editSaveAndShareView;
    }

    /**
     * progress is the upload progress from 0 to 100.
     */
    @Override
    public void onProgressUpdate(int progress) {
        owner.progressView.post(new UploadProgressTask(this, progress));
    }

    @Override
    public void onUploadFailed() {
        owner.progressView.post(new UploadFailedTask(this));
    }

    @Override
    public void onUploadFinished() {
        Logger.catchDebug("EditSaveAndShareView", "upload Success");
        owner.progressView.post(new UploadDoneTask(this));
    }

    @Override
    public void onShareNotReady(int mode) {
        Logger.catchDebug("EditSaveAndShareView", "onClickShare");
        owner.shareView.setHasVideo(true);
        // Mode 4 keeps the full bar for generation. Any other mode caps generation at 80 percent,
        // leaving the rest for upload progress.
        if (mode == 4) {
            owner.fullProgress = true;
        } else {
            owner.fullProgress = false;
        }
        // Marks that finishProgress must share the media once generation ends, instead of showing
        // the done message.
        owner.clickPending = true;
        if (owner.isPhotoMode) {
            if (owner.picClickListener != null) {
                owner.picClickListener.onClick(owner.progressView);
            }
            owner.showProgressMessage(R.string.Generating_photo);
        } else {
            if (owner.videoClickListener != null) {
                owner.videoClickListener.onClick(owner.progressView);
            }
            owner.showProgressMessage(R.string.Generating_film);
        }
        // Generation starts from an empty bar.
        owner.progressView.setProgress(0);
    }

    @Override
    public void onCancel() {
        // Posted to the UI thread, it hides the overlay if it is shown and always notifies the
        // save-finish listener.
        UiThread.post(()->{
            if (owner.progressView.getVisibility() == View.VISIBLE) {
                owner.progressView.setVisibility(View.GONE);
            }
            if (owner.saveFinishListener != null) {
                owner.saveFinishListener.onSaveFinished();
            }
        });
    }
}
