/*
 * Forwards a cancel tap to the host listener, but only while the dubbing view is ready and not
 * animating; taps during recording or conversion are dropped silently.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.view.View;

/**
 * Click.
 */
class DubbingCancelClickListener implements View.OnClickListener {

    final EditDubbingView dubbingView;

    DubbingCancelClickListener(EditDubbingView dubbingView) {
        this.dubbingView = dubbingView;
    }

    @Override
    public void onClick(View v) {
        if (dubbingView.ready && !dubbingView.animating) {
            if (dubbingView.actionListener != null) {
                dubbingView.actionListener.onCancelDubbing();
            }
        }
    }
}
