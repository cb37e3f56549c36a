/*
 * Listener for the adapter's error dialog; both buttons dismiss the dialog held in
 * ShareAdapter.shareAdapterDialog.
 */
package zenlabex.vilo.im.module.share;

import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.base.dialog.GiveUpDialogListener;

class ShareDialogListener implements GiveUpDialogListener {
  final ShareAdapter adapter;

  ShareDialogListener(ShareAdapter shareAdapter) {

    adapter = shareAdapter;
  }

  @Override
  public void onPositiveClick(GiveUpDialog dialog) {
    adapter.shareAdapterDialog.dismiss();
  }

  @Override
  public void onNegativeClick(GiveUpDialog dialog) {
    adapter.shareAdapterDialog.dismiss();
  }
}
