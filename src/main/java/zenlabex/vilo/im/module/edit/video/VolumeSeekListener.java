package zenlabex.vilo.im.module.edit.video;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.module.edit.widget.ValueListener;

/**
 * Sets the shape level from the slider; when paused, redrawFrame is called so the change takes
 * effect without playback.
 */
class VolumeSeekListener implements ValueListener
{
	final EditVideoFragment fragment;

	VolumeSeekListener(EditVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onValueChanged(int progress)
	{
		// Checks the renderer but then writes to the output object.
		if (CaldaRenUtil.isValid(((EditVideoPresenter) fragment.presenter).getGpuRenderer()))
		{
			((EditVideoPresenter) fragment.presenter).getGpuOutput().setShapeLevel(progress);
			if (!fragment.imageContainer.isPlaying())
			{
				fragment.imageContainer.redrawFrame();
			}
		}
	}
}
