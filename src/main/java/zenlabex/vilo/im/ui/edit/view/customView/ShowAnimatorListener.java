package zenlabex.vilo.im.ui.edit.view.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the download icon has shrunk away, the empty progress ring shows.
 */
class ShowAnimatorListener extends AnimatorListenerAdapter {
    final EditMusicDownloadView view;

    ShowAnimatorListener(EditMusicDownloadView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs after a cancel, so the ring always starts from progress 0.
        view.setProgress(0);
    }
}
