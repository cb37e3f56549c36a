/*
 * Shows and raises the remove-sticker view while its animation runs and hides it when the
 * animation ends, forwarding both events to the view's optional animatorListener.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.animation.Animator;
import android.view.View;

import zenlabex.vilo.im.logic.effects.SimpleAnimatorListener;

class RemoveStickerAnimListener extends SimpleAnimatorListener {

  final EditRemoveStickerView view;

  RemoveStickerAnimListener(EditRemoveStickerView view) {
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    view.setVisibility(View.VISIBLE);
    view.bringToFront();
    if (view.animatorListener != null) {
      view.animatorListener.onAnimationStart(animation);
    }
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Hidden before forwarding, so the outer listener already sees the view gone.
    view.setVisibility(View.GONE);
    if (view.animatorListener != null) {
      view.animatorListener.onAnimationEnd(animation);
    }
  }
}
