/*
 * Undoes ShowLoadingRunnable: when the loading icon is visible, it stops the spin, hides the icon,
 * unlocks scrolling and re-enables both buttons with their click listeners.
 */
package zenlabex.vilo.im.ui.localmusic.view;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final EditLocalMusicView view;

    HideLoadingRunnable(EditLocalMusicView view) {
        this.view = view;
    }

    @Override
    public void run() {
        //隐藏加载图标
        if (view.loadingIcon.getVisibility() == View.VISIBLE) {
            view.loadingIcon.clearAnimation();
            view.loadingIcon.setVisibility(View.GONE);
            view.scrollEnabled = true;
            view.backButton.setEnabled(true);
            // The listeners were set to null while loading, so they must be restored as well as
            // enabled.
            view.backButton.setOnClickListener(view);
            view.switchButton.setEnabled(true);
            view.switchButton.setOnClickListener(view);
        }
    }
}
