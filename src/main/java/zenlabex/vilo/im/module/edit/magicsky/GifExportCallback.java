/*
 * GIF export callback set in initListener. Each progress update and the finish are posted to the
 * UI thread, and the finish posts SavedToAlbumTask to mark the GIF saved.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import caldaren.vilo.im.gpuimagemodule.pipeline.controller.GifCallback;

import zenlabex.vilo.im.R;

import re.vilo.framework.utils.ui.UiThread;

class GifExportCallback implements GifCallback {
    final EditMagicSkyFragment fragment;

    GifExportCallback(EditMagicSkyFragment fragement) {
        this.fragment = fragement;
    }

    @Override
    public void onProgress(int progress) {
        UiThread.post(() -> {
            fragment.saveShareView.showProgressMessage(R.string.Creating_gif);
            fragment.saveShareView.setProgressValue(progress);
        });
    }

    @Override
    public void onFinished() {
        UiThread.post(new SavedToAlbumTask(this));
    }
}
