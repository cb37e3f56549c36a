/*
 * Keeps the timeline and share button in step with the save/share panel: the timeline hides while
 * the panel shows, and comes back once the panel is hidden unless the adjust view is open.
 */
package zenlabex.vilo.im.module.edit.video;

import android.view.View;

import zenlabex.vilo.im.module.edit.widget.SaveStateListener;

class EditPanelListener implements SaveStateListener
{
	final EditVideoFragment fragment;

	EditPanelListener(EditVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onShowing()
	{
		fragment.timeLine.setVisibility(View.GONE);
	}

	@Override
	public void onHiding()
	{
	}

	@Override
	public void onHidden()
	{
		if (!fragment.tabView.isAdjustVisible())
		{
			fragment.timeLine.setVisibility(View.VISIBLE);
		}
		fragment.showShareButton(fragment.mShareText);
	}
}
