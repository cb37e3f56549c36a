/*
 * Handles the buttons of a give-up dialog: positive closes it and then has the fragment give up
 * the edit, while negative only closes it.
 */
package zenlabex.vilo.im.module.edit.muglife;

import zenlabex.vilo.im.base.dialog.GiveUpDialog;

import zenlabex.vilo.im.base.dialog.GiveUpDialogListener;

class ConfirmDialogListener implements GiveUpDialogListener {

  final EditMuglifeFragment fragment;

  ConfirmDialogListener(EditMuglifeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPositiveClick(GiveUpDialog dialog) {
    dialog.dismiss();
    fragment.giveUpEdit();
  }

  @Override
  public void onNegativeClick(GiveUpDialog dialog) {
    dialog.dismiss();
  }
}
