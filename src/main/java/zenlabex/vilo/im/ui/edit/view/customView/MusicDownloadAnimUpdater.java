/*
 * Copies each animated value into the download view's scale field and calls postInvalidate, so the
 * view redraws with the new scale from any thread.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.animation.ValueAnimator;

class MusicDownloadAnimUpdater implements ValueAnimator.AnimatorUpdateListener {

  final EditMusicDownloadView view;

  MusicDownloadAnimUpdater(EditMusicDownloadView view) {
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    float value = (float) valueAnimator.getAnimatedValue();
    view.scale = value;
    view.postInvalidate();
  }
}
