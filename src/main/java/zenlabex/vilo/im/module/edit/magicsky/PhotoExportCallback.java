/*
 * Picture-save callback set in initListener. On both success and failure it cancels the export and
 * restarts playback, undoing the stopMovie done when the picture button was tapped, and then posts
 * the panel update to the UI thread. Success marks the picture saved and finishes the progress,
 * failure shows the failure text, and each progress update posts the message and the value.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import caldaren.vilo.im.gpuimagemodule.controller.SaveCallback;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.UiThread;

class PhotoExportCallback implements SaveCallback {
    final EditMagicSkyFragment fragment;

    PhotoExportCallback(EditMagicSkyFragment fragement) {
        this.fragment = fragement;
    }

    @Override
    public void onSuccess() {
        Logger.catchDebug("EditMagicSkyFragment", "devx onComplete");
        // cancelExport and play run directly in the callback, before the posted panel update.
        fragment.imageContainer.cancelExport();
        fragment.imageContainer.play();
        // As on the failure path, this panel update is posted to the UI thread.
        UiThread.post(() -> {
            fragment.saveShareView.setPicSaved(true);
            fragment.saveShareView.finishProgress(R.string.Saved_to_album);
        });
    }

    @Override
    public void onFailure() {
        Logger.catchDebug("EditMagicSkyFragment", "devx onError");
        fragment.imageContainer.cancelExport();
        fragment.imageContainer.play();
        UiThread.post(() -> fragment.saveShareView.showProgress(R.string.Saved_album_failed));
    }

    @Override
    public void onProgress(int progress) {
        Logger.catchDebug("EditMagicSkyFragment", "devx progress->" + progress);
        UiThread.post(() -> {
            fragment.saveShareView.showProgressMessage(R.string.Generating_photo);
            fragment.saveShareView.setProgressValue(progress);
        });
    }
}
