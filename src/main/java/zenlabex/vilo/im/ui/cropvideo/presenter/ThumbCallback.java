/*
 * Tracks one thumbnail batch. Each saved file is mapped to its slot in the presenter's full list,
 * then shown and marked ready. After the batch's last file, MSG_LOAD_THUMB asks the presenter to
 * pick the next unfilled run.
 */
package zenlabex.vilo.im.ui.cropvideo.presenter;

import caldaren.vilo.im.util.ThumbnailCallback;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import java.util.List;

class ThumbCallback implements ThumbnailCallback {
    final CropVideoPresenter presenter;
    final List paths;
    int doneCount;

    ThumbCallback(CropVideoPresenter presenter, List paths) {
        this.presenter = presenter;
        this.paths = paths;
        doneCount = 0;
    }

    @Override
    public int onThumbnailSaved(final String thumbPath) {
        // Counts every save, even one whose path is not found, so the batch still completes.
        doneCount++;
        // Slots are marked ready only while callback is set.
        if (null != presenter.callback) {
            int p = presenter.thumbPaths.indexOf(thumbPath);
            if (p >= 0 && p < presenter.thumbPaths.size()) {
                presenter.callback.showThumbnail(p, ReImageLoader.filePrefix + thumbPath);
                presenter.thumbReady.set(p, true);
            }
        }
        if (doneCount >= paths.size()) {
            presenter.thumbsLoading = false;
            presenter.sendEmptyMessage(CropVideoPresenter.MSG_LOAD_THUMB);
        }
        return 0;
    }
}
