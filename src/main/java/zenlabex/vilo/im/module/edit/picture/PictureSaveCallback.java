/*
 * Receives save results from the picture container, set through setSaveCallback, and shows them on
 * the fragment's save panel as progress and status messages.
 */
package zenlabex.vilo.im.module.edit.picture;

import caldaren.vilo.im.gpuimagemodule.controller.SaveCallback;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.UiThread;

class PictureSaveCallback implements SaveCallback {
    final EditPictureFragment fragment;

    PictureSaveCallback(EditPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
        Logger.catchDebug("EditPictureFragment", "jdoe onError");
        // The encoder is released before the failure message shows, so another save can be tried.
        fragment.pictureContainer.releaseEncoder();
        UiThread.post(() -> fragment.saveShareView.showProgress(R.string.Saved_album_failed));
    }

    @Override
    public void onSuccess() {
        Logger.catchDebug("EditPictureFragment", "jdoe onComplete");
        // Unlike the other two callbacks, this call is made directly rather than posted through
        // UiThread.
        fragment.saveShareView.finishProgress(R.string.Saved_to_album);
    }

    @Override
    public void onProgress(int prog) {
        Logger.catchDebug("EditPictureFragment", "jdoe progress->" + prog);
        // The message and the value are set together in one posted block, so each progress update
        // shows both.
        UiThread.post(() -> {
            fragment.saveShareView.showProgressMessage(R.string.Generating_photo);
            fragment.saveShareView.setProgressValue(prog);
        });
    }
}
