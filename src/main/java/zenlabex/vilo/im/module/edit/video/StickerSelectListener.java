package zenlabex.vilo.im.module.edit.video;

import android.view.View;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.module.edit.widget.editfilter.FilterItemListener;

import re.vilo.framework.logging.Logger;

/**
 * Reacts to taps on sticker items in the tab view and stores each tapped item in the fragment.
 */
class StickerSelectListener implements FilterItemListener
{
	final EditVideoFragment fragment;

	StickerSelectListener(EditVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemTap(TieTieItem2 tietieItem)
	{
		fragment.tieTieItem = tietieItem;

		Logger.logDebug("yocn itemId->" + tietieItem.toShortShortString());
		// Items whose download status is not 1 only start the pending generation notice; status 1
		// goes through rendering below.
		if (tietieItem.getDownloadStatus() != 1)
		{
			if (fragment.presenter != null)
			{
				((EditVideoPresenter) fragment.presenter).startGeneration();
			}
		}
		else
		{
			// Blocks input and shows the spinner until onFilterLoadFinish clears them, recording
			// the item id that setupFilters later selects.
			fragment.filterReady = false;
			fragment.imageContainer.setProgressVisibility(View.VISIBLE);
			fragment.interceptView.setVisibility(View.VISIBLE);
			fragment.tieTieItemId = tietieItem.getItem_id();

			((EditVideoPresenter) fragment.presenter).renderItem(tietieItem);
			fragment.imageContainer.pausePlayback();
		}
	}

	@Override
	public void onAdjustRequested(TieTieItem2 tietieItem)
	{
		// Opens the adjust view for the item whose adjust was requested.
		fragment.tabView.applyFilterItem(tietieItem, true);
	}

}
