/*
 * Handles the retry dialog shown after a failed or timed-out download. Positive retries through
 * onDownloadClick, negative closes the page, and both dismiss the dialog first. The cast relies on
 * getPresenter having set a NotifyShowPresenter.
 */
package zenlabex.vilo.im.module.notify;

import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.base.dialog.GiveUpDialogListener;

class RetryDialogListener implements GiveUpDialogListener {
    final NotifyShowFragment fragment;

    RetryDialogListener(NotifyShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick(GiveUpDialog dialog) {
        dialog.dismiss();
        ((NotifyShowPresenter)fragment.presenter).onDownloadClick();
    }

    @Override
    public void onNegativeClick(GiveUpDialog dialog) {
        dialog.dismiss();
        // The page closes after a short delay.
        fragment.closePage();
    }
}
