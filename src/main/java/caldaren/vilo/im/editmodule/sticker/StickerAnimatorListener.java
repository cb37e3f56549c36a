/*
 * Disables touch on a sticker while an animation runs and re-enables it when the animation ends or
 * is cancelled.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.animation.Animator;
import android.view.View;

class StickerAnimatorListener implements Animator.AnimatorListener {
    final ScenarioSticker sticker;
    final View view;
    final AnimationEndCallback callback;

    StickerAnimatorListener(ScenarioSticker sticker, View view, AnimationEndCallback callback) {
        this.sticker = sticker;
        this.view = view;
        this.callback = callback;
    }

    @Override public void onAnimationStart(Animator a) { sticker.touchEnabled = false; }

    /**
     * On a normal end, a ScenarioSticker target has its final translation copied into lastX/lastY,
     * so the next drag starts where it landed, and then the callback runs. A cancel skips both
     * steps.
     */
    @Override public void onAnimationEnd(Animator a) {
        if (view instanceof ScenarioSticker) {
            ((ScenarioSticker) view).lastX = view.getTranslationX();
            ((ScenarioSticker) view).lastY = view.getTranslationY();
        }
        if (callback != null) {
            callback.onAnimationDone();
        }
        sticker.touchEnabled = true;
    }

    @Override public void onAnimationCancel(Animator a) { sticker.touchEnabled = true; }
    @Override public void onAnimationRepeat(Animator a) {}
}
