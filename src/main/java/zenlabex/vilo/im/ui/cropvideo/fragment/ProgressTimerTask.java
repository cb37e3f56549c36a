/*
 * Runs every 20 ms from CropVideoFragment's progress timer. On the UI thread it moves the strip
 * cursor to playPosition and adds 20 ms. Within 20 ms of the selection end it switches to state 6,
 * which loops playback from startTime.
 */
package zenlabex.vilo.im.ui.cropvideo.fragment;

import java.util.TimerTask;

import re.vilo.framework.utils.ui.UiThread;

class ProgressTimerTask extends TimerTask {
    final CropVideoFragment fragment;

    ProgressTimerTask(final CropVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        UiThread.post(() -> {
            if (fragment.videoView != null) {
                float sweet_spot = fragment.playPosition;
                if (sweet_spot < fragment.startTime + fragment.selectedDuration - 20.0f) {
                    fragment.progressView.updateCursor(sweet_spot);
                } else {
                    fragment.switchState(6);
                }
                fragment.playPosition += 20.0f;
            }
        });
    }
}
