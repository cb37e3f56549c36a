/*
 * Closes the fragment's loading dialog from either button. It dismisses the fragment's own
 * loadingDialog field, not the dialog argument, so initData must already have created that field.
 */
package zenlabex.vilo.im.module.notify;

import zenlabex.vilo.im.base.dialog.LoadingDialog;
import zenlabex.vilo.im.base.dialog.LoadingDialogListener;

class LoadingDialogDismissListener implements LoadingDialogListener {
    final NotifyShowFragment fragment;

    LoadingDialogDismissListener(NotifyShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick(LoadingDialog dialog) {
        fragment.loadingDialog.dismiss();
    }

    @Override
    public void onNegativeClick(LoadingDialog dialog) {
        fragment.loadingDialog.dismiss();
    }
}
