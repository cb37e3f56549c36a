/*
 * Applies adjust-slider progress to the renderer as its blend amount, doing nothing while the
 * renderer is not valid.
 */
package zenlabex.vilo.im.module.edit.video;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.ui.edit.view.layout.ProgressCallback;

class FilterAlphaListener implements ProgressCallback
{
	final EditVideoFragment fragment;

	FilterAlphaListener(EditVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onProgress(float progress)
	{
		// The second argument is true only while playback is paused.
		if (CaldaRenUtil.isValid(((EditVideoPresenter) fragment.presenter).getGpuRenderer()))
		{
			((EditVideoPresenter) fragment.presenter).getGpuRenderer().setBlendAmount(progress, !fragment.imageContainer.isPlaying());
		}
	}
}
