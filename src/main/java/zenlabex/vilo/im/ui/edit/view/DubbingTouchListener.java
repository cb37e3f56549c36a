/*
 * Press-and-hold control for dubbing: a press resets the counter and starts recording, and a
 * release while the animation still runs decides between discarding and keeping the take. Every
 * event is consumed once the view is ready; before that, touches fall through.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.view.MotionEvent;
import android.view.View;

import caldaren.vilo.im.audio.SoundTouchTemplate;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.R;

/**
 * Touch listener.
 */
class DubbingTouchListener implements View.OnTouchListener {

    final EditDubbingView dubbingView;

    DubbingTouchListener(EditDubbingView dubbingView) {
        this.dubbingView = dubbingView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!dubbingView.ready) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // released is read by the animator listener, so it must be cleared before the
                // recording animation can end.
                dubbingView.released = false;
                dubbingView.pressStartTime = System.currentTimeMillis();
                dubbingView.actionText.setText("");
                // Restarting elapsedSeconds at 0 lets the countdown task show maxSeconds minus its
                // ticks again.
                dubbingView.elapsedSeconds = 0;
                dubbingView.countdownText.setText(dubbingView.maxSeconds + "s");
                dubbingView.startRecord(true);
                break;
            }
            case MotionEvent.ACTION_UP: {
                dubbingView.released = true;
                if (dubbingView.animating) {
                    long elapsedMillis = System.currentTimeMillis() - dubbingView.pressStartTime;
                    dubbingView.actionText.setText(R.string.redub);
                    // Holds under one second, e.g. 800 ms, are discarded and reset; 1000 ms or
                    // more switches to the redub state with labels cleared, as the countdown
                    // timeout does.
                    if (elapsedMillis < 1000) {
                        dubbingView.setDubbingMode(false);
                        dubbingView.resetDubbing();
                    } else {
                        dubbingView.setDubbingMode(true);

                        if (CaldaRenUtil.isValid(dubbingView.soundAdapter.getItems())) {
                            for (SoundTouchTemplate iterable_element : dubbingView.soundAdapter.getItems()) {
                                if (CaldaRenUtil.isValid(iterable_element)) {
                                    iterable_element.setLabel("");
                                }
                            }
                        }

                        dubbingView.adapter.notifyDataSetChanged();
                    }

                }
                break;
            }
        }
        return true;
    }
}
