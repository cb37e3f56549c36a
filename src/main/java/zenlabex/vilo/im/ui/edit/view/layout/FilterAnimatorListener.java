/*
 * Animator listener that ties one show or hide animation to a FilterAdjustLayout: touchLocked is
 * set at start and cleared at end or cancel. A show makes the layout visible and front-most before
 * onShowStart; a hide sets it GONE only at the end, before onHideEnd. changeListener may be null,
 * and each callback checks for that.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.animation.Animator;
import android.view.View;

/**
 * Shows or hides the filter adjust layout around its animation.
 *
 */

class FilterAnimatorListener implements Animator.AnimatorListener {

  private final FilterAdjustLayout layout;

  private final boolean show;

  FilterAnimatorListener(FilterAdjustLayout layout, boolean show) {
    this.layout = layout;
    this.show = show;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    layout.touchLocked = true;
    if (show) {
      // Made visible at the start so the show animation is seen from its first frame.
      layout.setVisibility(View.VISIBLE);
      layout.bringToFront();
      if (layout.changeListener != null) {
        layout.changeListener.onShowStart();
      }
    } else {
      if (layout.changeListener != null) {
        layout.changeListener.onHideStart();
      }
    }
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    layout.touchLocked = false;
    if (!show) {
      layout.setVisibility(View.GONE);
      if (layout.changeListener != null) {
        layout.changeListener.onHideEnd();
      }
    } else {
      if (layout.changeListener != null) {
        layout.changeListener.onShowEnd();
      }
    }
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    layout.touchLocked = false;
  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }
}
