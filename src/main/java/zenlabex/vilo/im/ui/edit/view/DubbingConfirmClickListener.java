/*
 * Forwards a confirm tap with convertedPath to the host listener when the view is ready and not
 * animating; the path is whatever the last finished conversion stored.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.view.View;

/**
 * Click.
 */
class DubbingConfirmClickListener implements View.OnClickListener {

    final EditDubbingView dubbingView;

    DubbingConfirmClickListener(EditDubbingView dubbingView) {
        this.dubbingView = dubbingView;
    }

    @Override
    public void onClick(View v) {
        if (dubbingView.ready && !dubbingView.animating) {
            if (dubbingView.actionListener != null) {
                dubbingView.actionListener.onConfirmDubbing(dubbingView.convertedPath);
            }
        }
    }
}
