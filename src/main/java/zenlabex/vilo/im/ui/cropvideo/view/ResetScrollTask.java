/*
 * Posted from setSelectionLimit; scrolls the thumbnail list back to its first item and does
 * nothing if setup has not assigned the list.
 */
package zenlabex.vilo.im.ui.cropvideo.view;

/**
 * 任务类：重置时间轴滑动距离
 */
class ResetScrollTask implements Runnable {
    final CropVideoProgressView progressView;

    ResetScrollTask(CropVideoProgressView progressView) {
        this.progressView = progressView;
    }

    public void run() {
        if (this.progressView.thumbList != null) {
            this.progressView.thumbList.scrollToPosition(0);
        }
    }
}
