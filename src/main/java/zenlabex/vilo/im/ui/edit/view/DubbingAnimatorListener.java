/*
 * Drives the dubbing view's content visibility across a show or hide animation, chosen by the show
 * flag.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.animation.Animator;
import android.view.View;

/**
 * Animator.
 */
class DubbingAnimatorListener implements Animator.AnimatorListener {

    final EditDubbingView dubbingView;
    final boolean show;

    DubbingAnimatorListener(EditDubbingView dubbingView, boolean show) {
        this.dubbingView = dubbingView;
        this.show = show;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (show) {
            dubbingView.contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The end of a hide animation clears animating, which re-enables the cancel, confirm and
        // item handlers that check it.
        if (!show) {
            dubbingView.animating = false;
            dubbingView.contentView.setVisibility(View.VISIBLE);
        } else {
            // After a show animation the recording is finished here only if the finger is still
            // down; a release already set released in the touch listener.
            if (!dubbingView.released) {
                dubbingView.onRecordFinished();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
