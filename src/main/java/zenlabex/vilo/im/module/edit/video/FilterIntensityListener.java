/*
 * Attached through addAdjustValueListener, so each adjust-slider change reaches the renderer
 * opacity, but only when the renderer is valid.
 */
package zenlabex.vilo.im.module.edit.video;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.ui.edit.view.layout.ProgressCallback;

/**
 * Sets filter intensity; when paused, redrawFrame is called so the change shows.
 */
class FilterIntensityListener implements ProgressCallback
{
	final EditVideoFragment fragment;

	FilterIntensityListener(EditVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onProgress(float progress)
	{
		if (CaldaRenUtil.isValid(((EditVideoPresenter) fragment.presenter).getGpuRenderer()))
		{
			((EditVideoPresenter) fragment.presenter).getGpuRenderer().setOpacity(progress, false);
			// While playing, no redraw is requested here.
			if (!fragment.imageContainer.isPlaying())
			{
				fragment.imageContainer.redrawFrame();
			}
		}
	}
}
