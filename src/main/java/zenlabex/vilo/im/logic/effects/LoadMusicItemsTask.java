/*
 * Job that turns MusicTabPresenter's groups into items, splitting them into the presenter's
 * downloadingItems and downloadedItems lists. It then hands one combined, sorted list to the
 * presenter's listener.
 */
package zenlabex.vilo.im.logic.effects;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import re.vilo.framework.utils.ui.job.Job;

class LoadMusicItemsTask extends Job {
	LoadMusicItemsTask(MusicTabPresenter musicTabPresenter) {
		this.presenter = musicTabPresenter;
	}

	final MusicTabPresenter presenter;

	@Override
	protected void doWork() {
		// Groups whose isChannelSupported is false contribute nothing, and ids the item pool
		// cannot resolve come back null and are skipped.
		for (TietieGroup g : presenter.groups) {
			if (!g.isChannelSupported()) {
				continue;
			}
			List<Integer> items = TieDataStore.getInstance().getItemIdsForGroup(g);
			for (int i = 0; i < items.size(); i++) {
				TieTieItem2 item = TieDataStore.getInstance().getItemPool().getItem(items.get(i));
				if (item != null) {
					String item_name = item.getItemName();
					// The suffix is four characters long, so cutting length - 4 removes exactly
					// it: "Rain--推送" becomes "Rain".
					if (item_name.endsWith("--推送")) {
						item.setItem_name(item_name.substring(0, item_name.length() - 4));
					}
					if (item.getTietieItemStatus().mDownStatus == 1) {
						presenter.downloadingItems.add(item);
					} else {
						presenter.downloadedItems.add(item);
					}
				}
			}
		}
	}

	@Override
	protected void onSuccess() {
		// Each list is sorted on its own with the seq-descending comparator, and all
		// downloadingItems come before all downloadedItems in the result. Nothing is delivered
		// when no listener is set.
		ArrayList<TieTieItem2> items = new ArrayList<>();
		Collections.sort(presenter.downloadingItems, presenter.itemComparator);
		items.addAll(presenter.downloadingItems);
		Collections.sort(presenter.downloadedItems, presenter.itemComparator);
		items.addAll(presenter.downloadedItems);
		if (presenter.listener != null) {
			presenter.listener.onItemsLoaded(items);
		}
	}
}
