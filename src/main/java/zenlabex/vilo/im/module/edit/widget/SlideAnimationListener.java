/*
 * Animator listener for slideWholePanel. It keeps the owner's animating flag set during the slide,
 * makes the panel visible at the start of a show and GONE at the end of a hide, and reports each
 * phase to the state listener.
 */
package zenlabex.vilo.im.module.edit.widget;

import android.animation.Animator;
import android.view.View;

class SlideAnimationListener implements Animator.AnimatorListener {
    final boolean showing;
    final EditSaveAndShareView owner;

    SlideAnimationListener(EditSaveAndShareView view, boolean down) {
        owner = view;
        showing = down;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.animating = true;
        if (showing) {
            if (owner.stateListener != null) {
                owner.stateListener.onShowing();
            }
            // The panel must be visible and on top before it slides in, and its share targets are
            // reloaded at that point.
            owner.setVisibility(View.VISIBLE);
            owner.bringToFront();
            owner.shareView.loadShareItems();
        } else {
            if (owner.stateListener != null) {
                owner.stateListener.onHiding();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animating = false;
        if (!showing) {
            owner.setVisibility(View.GONE);
            if (owner.stateListener != null) {
                owner.stateListener.onHidden();
            }
        } else if (owner.stateListener != null) {
            // The end of a show also reports onHiding, as the interface describes.
            owner.stateListener.onHiding();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled slide clears the flag so touches resume, but leaves visibility and the state
        // listener unchanged.
        owner.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
