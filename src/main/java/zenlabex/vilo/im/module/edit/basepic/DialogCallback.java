/*
 * Handles both buttons of the dialog opened by showRiskyContentNote by dismissing it, and takes no
 * other action on either choice.
 */
package zenlabex.vilo.im.module.edit.basepic;

import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.base.dialog.GiveUpDialogListener;

class DialogCallback implements GiveUpDialogListener {
	final BaseEditPicFragment fragment;

	DialogCallback(BaseEditPicFragment fragment) {
		this.fragment = fragment;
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
