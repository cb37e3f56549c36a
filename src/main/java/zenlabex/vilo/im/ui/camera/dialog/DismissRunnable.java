/*
 * Wraps a LoadingDialog so that its dismissal can be posted as a delayed task.
 */
package zenlabex.vilo.im.ui.camera.dialog;

class DismissRunnable implements Runnable {
    final LoadingDialog dialog;

    DismissRunnable(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
