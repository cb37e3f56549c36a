/*
 * Turns horizontal scrolling of the thumbnail list into the time at the selection's left edge.
 * Each step adds dx to the shared scrollOffset. Once more than 10 px have moved in the current
 * gesture, currentTime and both labels are updated and onTimeChanged is reported. When scrolling
 * goes idle, onScrollEnd fires only if that 10 px was exceeded, and the counter resets.
 */
package zenlabex.vilo.im.ui.cropvideo.view;

import android.support.v7.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 滑动监听器
 */
class ThumbScrollListener extends RecyclerView.OnScrollListener {
    final CropVideoProgressView progressView;
    /**
     * Sum of |dx| since the last idle state, so back-and-forth motion counts in full.
     */
    int scrolledDistance = 0;
    private final SimpleDateFormat formatter = new SimpleDateFormat("m:ss");

    ThumbScrollListener(CropVideoProgressView progressView) {
        this.progressView = progressView;
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (scrolledDistance > 10 && progressView.listener != null) {
                progressView.listener.onScrollEnd();
            }
            scrolledDistance = 0;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        progressView.scrollOffset += dx;
        scrolledDistance += Math.abs(dx);
        // The zero check avoids dividing before setup has set totalThumbWidth.
        if (progressView.totalThumbWidth != 0 && scrolledDistance > 10) {
            // Same formula as in updateSelection: 120 px with 600 px per 30000 ms and start 2000
            // gives 8000 ms.
            progressView.currentTime =
                    progressView.scrollOffset * progressView.maxPosition
                            / progressView.totalThumbWidth + progressView.selectionStart;
            progressView.startTime.setText(formatter.format(new Date((int) progressView.currentTime)));
            progressView.endTime.setText(formatter.format(new Date(
                    (int) (progressView.currentTime + progressView.selectionLength))));
            if (progressView.listener != null) {
                progressView.listener.onTimeChanged(progressView.currentTime);
            }
        }
    }
}
