/*
 * Handles both buttons of a give-up dialog by dismissing it; neither choice touches the dubbing
 * view it holds, so the two outcomes behave the same here.
 */
package zenlabex.vilo.im.ui.edit.view;

import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.base.dialog.GiveUpDialogListener;

/**
 * Listener.
 */
class DialogDismissListener implements GiveUpDialogListener {

    final EditDubbingView dubbingView;

    DialogDismissListener(EditDubbingView dubbingView) {
        this.dubbingView = dubbingView;
    }

    @Override
    public void onPositiveClick(GiveUpDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick(GiveUpDialog dialog) {
        dialog.dismiss();
    }
}
