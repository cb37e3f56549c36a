/*
 * Video-record callback set with setRecordCallbackUnchecked in initListener. On success it derives
 * the cover and filter-picture paths from the fragment's videoPath, saves a thumbnail, and then
 * posts the panel's finish. Failure and progress only post panel updates to the UI thread.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import caldaren.vilo.im.gpuimagemodule.controller.TaskCallback;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.ThumbnailUtil;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.UiThread;

class VideoExportCallback implements TaskCallback {
    final EditMagicSkyFragment fragment;

    VideoExportCallback(EditMagicSkyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        Logger.catchDebug("EditMagicSkyFragment", "onComplete");

        // The cover that a share uploads beside the video, made from its filter picture.
        String coverPath = MediaFileSystem.getMpCoverPath(fragment.videoPath);
        // The thumbnail is written in the callback itself, before the UI post, not inside the
        // posted task.
        ThumbnailUtil.saveThumbnail(MediaFileSystem.getFilterPicPath(fragment.videoPath), coverPath);
        // Posted to the UI thread, like the failure and progress updates.
        UiThread.post(() -> fragment.saveShareView.finishProgress(R.string.Saved_to_album));
    }

    @Override
    public void onFailure() {
        UiThread.post(() -> fragment.saveShareView.showProgress(R.string.Generating_video_failed));
    }

    @Override
    public void onProgress(int progress) {
        // Each progress value re-posts both the film message and the value, so the panel shows the
        // film text even if another export's message was there before.
        UiThread.post(() -> {
            fragment.saveShareView.showProgressMessage(R.string.Generating_film);
            fragment.saveShareView.setProgressValue(progress);
        });
    }
}
