package zenlabex.vilo.im.module.edit.widget;

import android.view.View;

/**
 * progress holds a string resource for the done text, not a percentage.
 */
class ShowProgressTask implements Runnable {
    final EditSaveAndShareView owner;
    final int progress;

    ShowProgressTask(EditSaveAndShareView view, int report) {
        owner = view;
        progress = report;
    }

    @Override
    public void run() {
        owner.progressView.setVisibility(View.VISIBLE);
        owner.progressView.setProgress(100);
        owner.progressView.showDone(progress);
        owner.hideProgressLater();
    }
}
