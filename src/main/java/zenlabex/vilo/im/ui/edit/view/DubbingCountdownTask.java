/*
 * One tick of the recording countdown, run on the view's handler once a second: it counts elapsed
 * seconds, shows the remaining ones, and at the limit switches the view into its redub state.
 */
package zenlabex.vilo.im.ui.edit.view;

import caldaren.vilo.im.audio.SoundTouchTemplate;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.R;

/**
 * Recording countdown.
 */
class DubbingCountdownTask implements Runnable {

    final EditDubbingView dubbingView;

    DubbingCountdownTask(EditDubbingView dubbingView) {
        this.dubbingView = dubbingView;
    }

    @Override
    public void run() {
        dubbingView.elapsedSeconds += 1;
        // Example: with maxSeconds 15, the third tick shows "12s".
        dubbingView.countdownText.setText(
                (dubbingView.maxSeconds - dubbingView.elapsedSeconds) + "s");

        if (dubbingView.elapsedSeconds >= dubbingView.maxSeconds) {
            // Timeout.
            dubbingView.actionText.setText(R.string.redub);
            dubbingView.setDubbingMode(true);

            // Labels on every valid template are cleared before the adapter redraws.
            if (CaldaRenUtil.isValid(dubbingView.soundAdapter.getItems())) {
                for (SoundTouchTemplate iterable_element : dubbingView.soundAdapter.getItems()) {
                    if (CaldaRenUtil.isValid(iterable_element)) {
                        iterable_element.setLabel("");
                    }
                }
            }

            dubbingView.adapter.notifyDataSetChanged();
            dubbingView.handler.removeCallbacks(dubbingView.countdownRunnable);
        } else {
            // Reposting itself keeps the tick chain alive; the removeCallbacks branch above stops
            // it.
            dubbingView.handler.postDelayed(dubbingView.countdownRunnable, 1000);
        }
    }
}
