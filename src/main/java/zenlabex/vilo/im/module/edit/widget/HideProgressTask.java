/*
 * Delayed task posted by hideProgressLater that hides the progress overlay and then, if a listener
 * is set, reports that saving has finished.
 */
package zenlabex.vilo.im.module.edit.widget;

import android.view.View;

class HideProgressTask implements Runnable {
    final EditSaveAndShareView owner;

    HideProgressTask(EditSaveAndShareView editSaveAndShareView) {
        owner = editSaveAndShareView;
    }

    @Override
    public void run() {
        owner.progressView.setVisibility(View.GONE);
        if (owner.saveFinishListener != null) {
            owner.saveFinishListener.onSaveFinished();
        }
    }
}
