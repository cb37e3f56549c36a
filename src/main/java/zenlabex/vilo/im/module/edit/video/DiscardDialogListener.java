/*
 * Handles the discard dialog's buttons: both buttons dismiss the dialog, and only the positive
 * button goes on to start the fragment's give-up job.
 */
package zenlabex.vilo.im.module.edit.video;

import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.base.dialog.GiveUpDialogListener;

class DiscardDialogListener implements GiveUpDialogListener
{
	final EditVideoFragment fragment;

	DiscardDialogListener(EditVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onPositiveClick(final GiveUpDialog dialog)
	{
		dialog.dismiss();
		fragment.startGiveUpJob();
	}

	@Override
	public void onNegativeClick(final GiveUpDialog dialog)
	{
		dialog.dismiss();
	}
}
