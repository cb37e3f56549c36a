/*
 * Registered as the tab view's beauty listener, so slider values become the GPU output's filter
 * level.
 */
package zenlabex.vilo.im.module.edit.video;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.module.edit.widget.ValueListener;

import re.vilo.framework.logging.Logger;

/**
 * Sets the white level; when paused, redrawFrame is called so the change shows.
 */
class ProgressSeekListener implements ValueListener
{
	final EditVideoFragment fragment;

	ProgressSeekListener(EditVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onValueChanged(int progress)
	{
		Logger.catchInfo("EditVideoFragment", "progress=" + progress);
		// Values are dropped while the GPU output is not valid.
		if (CaldaRenUtil.isValid(((EditVideoPresenter) fragment.presenter).getGpuOutput()))
		{
			((EditVideoPresenter) fragment.presenter).getGpuOutput().setFilterLevel(progress);
			// While playing, the next frame picks up the level without a redraw.
			if (!fragment.imageContainer.isPlaying())
			{
				fragment.imageContainer.redrawFrame();
			}
		}
	}
}
