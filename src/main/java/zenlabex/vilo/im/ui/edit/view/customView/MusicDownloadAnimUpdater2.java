package zenlabex.vilo.im.ui.edit.view.customView;

import android.animation.ValueAnimator;

class MusicDownloadAnimUpdater2 implements ValueAnimator.AnimatorUpdateListener {

  final EditMusicDownloadView view;

  MusicDownloadAnimUpdater2(EditMusicDownloadView view) {
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    // The animator must be built with float values, or this cast fails.
    float value = (float) valueAnimator.getAnimatedValue();
    view.scale = value;
    view.postInvalidate();
  }
}
