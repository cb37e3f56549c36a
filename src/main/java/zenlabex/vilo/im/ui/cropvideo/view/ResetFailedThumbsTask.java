/*
 * Runs one second after a thumbnail failure is noticed and calls fillWithNeighbor on each failed
 * adapter position, redrawing it. It then clears the pending flag so a later failure can schedule
 * another pass.
 */
package zenlabex.vilo.im.ui.cropvideo.view;

/**
 * 任务类：恢复加载错误缩略图
 */
class ResetFailedThumbsTask implements Runnable {
    final CropVideoProgressView progressView;

    ResetFailedThumbsTask(CropVideoProgressView progressView) {
        this.progressView = progressView;
    }

    public void run() {
        for (int position : this.progressView.thumbAdapter.getFailedPositions()) {
            this.progressView.thumbAdapter.fillWithNeighbor(position);
            this.progressView.thumbAdapter.notifyItemChanged(position);
        }
        this.progressView.thumbResetPending = false;
    }
}
