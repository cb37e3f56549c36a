/*
 * Handles the buttons of a give-up dialog: positive only closes it, while negative closes it and
 * then has the fragment give up the edit.
 */
package zenlabex.vilo.im.module.edit.muglife;

import zenlabex.vilo.im.base.dialog.GiveUpDialog;

import zenlabex.vilo.im.base.dialog.GiveUpDialogListener;

class CancelDialogListener implements GiveUpDialogListener {

  final EditMuglifeFragment fragment;

  CancelDialogListener(EditMuglifeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPositiveClick(GiveUpDialog dialog) {
    dialog.dismiss();
  }

  @Override
  public void onNegativeClick(GiveUpDialog dialog) {
    dialog.dismiss();
    fragment.giveUpEdit();
  }
}
