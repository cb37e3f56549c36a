package zenlabex.vilo.im.ui.edit.view.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the check icon has grown in, the item stays marked as downloaded.
 */
class HideAnimatorListener extends AnimatorListenerAdapter {
    final EditMusicDownloadView view;

    HideAnimatorListener(EditMusicDownloadView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also runs after a cancel, so a cancelled grow still leaves the check
        // shown.
        view.showCheck();
    }
}
