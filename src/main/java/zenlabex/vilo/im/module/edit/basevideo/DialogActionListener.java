/*
 * Listener for the note dialog from showRiskyContentNote: both the positive and the negative
 * button only dismiss the dialog.
 */
package zenlabex.vilo.im.module.edit.basevideo;

import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.base.dialog.GiveUpDialogListener;

class DialogActionListener implements GiveUpDialogListener {

    final BaseEditVideoFragement fragment;

    DialogActionListener(BaseEditVideoFragement fragement) {
        this.fragment = fragement;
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
