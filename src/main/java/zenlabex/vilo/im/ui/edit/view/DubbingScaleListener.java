/*
 * Applies an animator's float as extra scale on the action text, so 0 gives normal size and 0.2
 * gives 1.2; expanding animations also remember the value in scaleValue.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.animation.ValueAnimator;

/**
 * Action text scale listener.
 */
class DubbingScaleListener implements ValueAnimator.AnimatorUpdateListener {

    final EditDubbingView dubbingView;
    final boolean expanded;

    DubbingScaleListener(EditDubbingView dubbingView, boolean expanded) {
        this.dubbingView = dubbingView;
        this.expanded = expanded;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        try {
            // A value that is not a Float throws here and is swallowed by the catch below, leaving
            // the scale unchanged.
            Float value = (Float) animation.getAnimatedValue();
            dubbingView.actionText.setScaleX(value + 1f);
            dubbingView.actionText.setScaleY(1f + value);
            if (expanded) {
                dubbingView.scaleValue = value;
            }
        } catch (Exception ignored) {
        }
    }
}
