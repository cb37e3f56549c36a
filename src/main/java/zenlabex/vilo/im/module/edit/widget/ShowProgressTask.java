/*
 * Runnable posted by finishProgress that shows the overlay at 100 percent with the given done
 * message, then schedules it to hide three seconds later.
 */
package zenlabex.vilo.im.module.edit.widget;

import android.view.View;

class ShowProgressTask implements Runnable {
    final EditSaveAndShareView owner;
    final int textResId;

    ShowProgressTask(EditSaveAndShareView view, int textResId) {
        owner = view;
        this.textResId = textResId;
    }

    @Override
    public void run() {
        owner.progressView.setVisibility(View.VISIBLE);
        owner.progressView.setProgress(100);
        owner.progressView.showDone(textResId);
        owner.hideProgressLater();
    }
}
