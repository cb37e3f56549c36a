/*
 * Loads video metadata into the presenter on a worker job and reports each stage through the
 * callback: missing file, prepared, size and duration, or too short. Only a video at least
 * minDuration long gets thumbnails and sets infoLoaded, so any earlier stop lets the next
 * loadVideo run the task again.
 */
package zenlabex.vilo.im.ui.cropvideo.presenter;

import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;

import re.vilo.framework.utils.FileUtils;

class LoadVideoInfoTask extends re.vilo.framework.utils.ui.job.Job {
    final CropVideoPresenter presenter;
    final VideoItem item;
    final String path;
    final int index;
    final float minDuration;
    LoadVideoInfoTask(CropVideoPresenter presenter, VideoItem item, String path, int index, float minDuration) {
        this.presenter = presenter;
        this.item = item;
        this.path = path;
        this.index = index;
        this.minDuration = minDuration;
    }

    @Override
    protected void doWork() {
        presenter.videoItem = item;
        presenter.path = path;
        presenter.position = index;
        if (!FileUtils.exists(presenter.path)) {
            if (null != presenter.callback){
                presenter.callback.onImportFailed();
            }
            return;
        }
        // onPrepared is sent before the metadata is read; size and duration follow it.
        if (null != presenter.callback){
            presenter.callback.onPrepared();
        }
        presenter.readVideoInfo();

        if (null != presenter.callback) {
            presenter.callback.onVideoSize(presenter.videoWidth, presenter.videoHeight, presenter.rotation);
            presenter.callback.onDurationLoaded(presenter.duration);
        }

        if (presenter.duration < minDuration) {
            if (null != presenter.callback) {
                presenter.callback.onTooShort();
            }
            return;
        }
        presenter.generateThumbs();
        presenter.infoLoaded = true;
    }
}
