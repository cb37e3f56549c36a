/*
 * Receives save results from the picture container, set through setSaveCallback, and shows them on
 * the fragment's save panel as progress and status messages.
 */
package zenlabex.vilo.im.module.edit.valley;

import caldaren.vilo.im.gpuimagemodule.controller.SaveCallback;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.UiThread;

class ValleySaveCallback implements SaveCallback {
    final EditValleyFragment fragment;

    ValleySaveCallback(EditValleyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
        Logger.catchDebug("EditValleyFragment", "jdoe onError");
        // Releases the encoder before showing failure, so saving can be retried.
        fragment.pictureContainer.releaseEncoder();
        UiThread.post(() -> fragment.saveShareView.showProgress(R.string.Saved_album_failed));
    }

    @Override
    public void onSuccess() {
        Logger.catchDebug("EditValleyFragment", "jdoe onComplete");
        // Unlike the other two callbacks, this call is made directly rather than posted through
        // UiThread.
        fragment.saveShareView.finishProgress(R.string.Saved_to_album);
    }

    @Override
    public void onProgress(int prog) {
        Logger.catchDebug("EditValleyFragment", "jdoe progress->" + prog);
        // The message and the value are set together in one posted block, so each progress update
        // shows both.
        UiThread.post(() -> {
            fragment.saveShareView.showProgressMessage(R.string.Generating_photo);
            fragment.saveShareView.setProgressValue(prog);
        });
    }
}
