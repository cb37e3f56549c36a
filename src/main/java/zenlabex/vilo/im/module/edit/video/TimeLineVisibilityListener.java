package zenlabex.vilo.im.module.edit.video;

import android.view.View;

import zenlabex.vilo.im.ui.edit.view.layout.AnimationCallback;

/**
 * Hides the timeline when the adjust view starts to show and shows it again once hiding ends.
 */
class TimeLineVisibilityListener implements AnimationCallback
{
	final EditVideoFragment fragment;

	TimeLineVisibilityListener(EditVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onHideStart()
	{
	}

	@Override
	public void onHideEnd()
	{
		fragment.timeLine.setVisibility(View.VISIBLE);
	}

	@Override
	public void onShowStart()
	{
		fragment.timeLine.setVisibility(View.GONE);
	}

	@Override
	public void onShowEnd()
	{
	}
}
