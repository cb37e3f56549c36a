/*
 * Enters the loading state: if the icon is gone, it shows and spins the icon, locks list
 * scrolling, and disables both buttons while detaching their click listeners. HideLoadingRunnable
 * reverses each of these steps.
 */
package zenlabex.vilo.im.ui.localmusic.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

class ShowLoadingRunnable implements Runnable {
    final EditLocalMusicView view;

    ShowLoadingRunnable(EditLocalMusicView view) {
        this.view = view;
    }

    @Override
    public void run() {
        //显示加载图标
        if (view.loadingIcon.getVisibility() == View.GONE) {
            view.loadingIcon.setVisibility(View.VISIBLE);
            // The animation is built once and reused: a full turn around the icon's centre every
            // 2000 ms at constant speed, repeating without end.
            if (view.loadingAnimation == null) {
                view.loadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                LinearInterpolator lir = new LinearInterpolator();
                view.loadingAnimation.setInterpolator(lir);
                view.loadingAnimation.setDuration(2000L);
                view.loadingAnimation.setRepeatCount(Animation.INFINITE);
            }
            view.loadingIcon.startAnimation(view.loadingAnimation);
            view.scrollEnabled = false;
            view.backButton.setEnabled(false);
            // Removing the listeners as well as disabling the buttons stops onClick from running
            // during loading.
            view.backButton.setOnClickListener(null);
            view.switchButton.setEnabled(false);
            view.switchButton.setOnClickListener(null);
        }
    }
}
