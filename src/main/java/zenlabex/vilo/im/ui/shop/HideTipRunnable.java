/*
 * Hides the group list's error tip after ShowTipRunnable's delay, reaching the fragment through
 * that runnable's field.
 */
package zenlabex.vilo.im.ui.shop;

import android.view.View;

class HideTipRunnable implements Runnable {

    final ShowTipRunnable task;

    HideTipRunnable(ShowTipRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.fragment.errorTip.getVisibility() == View.VISIBLE) {
            task.fragment.errorTip.setVisibility(View.GONE);
        }
    }
}
