/*
 * Restarts playback after a save finishes, but only when the image container exists, is not
 * already playing and the fragment is resumed; the play button is then hidden.
 */
package zenlabex.vilo.im.module.edit.video;

import android.view.View;

import zenlabex.vilo.im.module.edit.widget.SaveFinishListener;

class ControlsHideListener implements SaveFinishListener
{
	final EditVideoFragment fragment;

	ControlsHideListener(EditVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onSaveFinished()
	{
		if (fragment.imageContainer != null && !fragment.imageContainer.isPlaying() && fragment.resumed)
		{
			fragment.imageContainer.play();
			fragment.imageContainer.setPlayButtonVisibility(View.GONE);
		}
	}
}
