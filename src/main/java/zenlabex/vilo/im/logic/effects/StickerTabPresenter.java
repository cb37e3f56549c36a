/*
 * Builds the ordered sticker group list and a map from group id to ordered item ids. It adds a
 * realtime group -4 for the preset types, the recent group -20161103 and the type-1 groups.
 * loadData runs reloadGroups in a job and then reports onGroupsLoaded. recordRecentSticker stores
 * a use and moves that id to the front of the recent list. Download events from
 * SingleDownloadManager are forwarded between register and unregister, only for groups present in
 * the map.
 */
package zenlabex.vilo.im.logic.effects;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.cache.CacheLoader;
import caldaren.vilo.im.tietiedatamodule.db.TieTieTaskManager;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieRecentItem;
import caldaren.vilo.im.tietiedatamodule.download.DownloadTaskInfo;
import caldaren.vilo.im.tietiedatamodule.download.SingleDownloadListener;
import caldaren.vilo.im.tietiedatamodule.download.SingleDownloadManager;
import caldaren.vilo.im.tietiedatamodule.download.TieException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.JobExecutor;

/**
 * 贴纸列表View的逻辑控制
 * 
 */
public class StickerTabPresenter extends SingleDownloadListener {

	/**
	 * Group types queried in this order; the first type that yields a group supplies the realtime
	 * group's name and cover.
	 */
	public static final int[] presetGroupIds = { 9, 8, 6, 10, 14, 15, 16, 18, 20, 21, 23, 24, 25, 26, 27 };
	StickerTabListener listener;

	/**
	 * Keys are group ids, including -4 and -20161103. Values are item ids in display order, and
	 * the key set also decides which download events reach the listener.
	 */
	private Map<Integer, List<Integer>> groupItems = new HashMap<>();

	/**
	 * Ordered group list; getGroup indexes into it by position.
	 */
	List<TietieGroup> groups = new ArrayList<>();
	private Comparator<TieTieItem2> itemComparator = new StickerItemComparator(this);

	public StickerTabPresenter(StickerTabListener listener) {
		this.listener = listener;
	}

	/**
	 * 控制与外部的下载管理器交互。
	 */
	public void register() {
		SingleDownloadManager.addListener(this);
	}

	/**
	 * 控制与外部的下载管理器交互。
	 */
	public void unregister() {
		SingleDownloadManager.removeListener(this);
	}

	public void loadData() {
		JobExecutor.execute(new LoadStickerDataTask(this), "StickerTabViewPresenter-initData");
	}

	public void reloadGroups() {
		/**
		 * 1、遍历预设分组列表，寻找第一个有值的分组信息，作为实时贴纸分组的名称与封面
		 * 2、在一个临时的完全排好序的分组列表和要显示的分组ID列表两个结构中，把实时贴纸分组的ID加入
		 * 3、把最近使用贴纸分组（为了简短，我们称其最近使用）的ID加入 4、从DB中加载分组的详细数据，加入缓存
		 */
		groups.clear();
		// Both structures are emptied so that a reload rebuilds them from scratch instead of
		// appending to the previous result.
		groupItems.clear();
		// 1、遍历预设分组列表，寻找第一个有值的分组信息，作为实时贴纸分组的名称与封面
		String presetName = null;
		String presetUrl = null;
		// The outer loop stops once a name and cover are both set. The inner loop keeps
		// overwriting, so the values come from the last non-null group of the first type that sets
		// both. If type 9 has no groups and type 8 has A then B, B's name and cover are used.
		for (int i : StickerTabPresenter.presetGroupIds) {
			if (presetName != null && presetUrl != null) {
				break;
			}
			for (TietieGroup group : TieDataStore.getInstance().getGroupsByType(i)) {
				if (group == null) {
					continue;
				}
				presetName = group.getGroupName();
				presetUrl = group.getGroupCover();
			}
		}
		// Always built, but added to groups only when presetItems is non-empty.
		TietieGroup realtimeGroup = new TietieGroup(-4);
		realtimeGroup.setGroup_id(-4);
		realtimeGroup.setGroup_name(presetName);
		realtimeGroup.setGroup_cover(presetUrl);

		int countByType = TieTieTaskManager.countByType(TieTieTaskManager.TYPE_ITEM);
		TieDataStore.getInstance().logStats();
		Logger.catchDebug("EditStickerTabView", "DB中总共有贴贴：" + countByType + "个.");
		Logger.catchDebug("EditStickerTabView", "run loadToCache：begin:" + CacheLoader.loadBegin + ":end:" + CacheLoader.loadEnd);
		List<Integer> recentItems = TieDataStore.getInstance().getGroupItemIdsByType(
				-20161103);
		// The list returned for the preset types becomes the -4 group's entry as it stands.
		List<Integer> presetItems = TieDataStore.getInstance().getGroupIdsByTypes(presetGroupIds);
		if (presetItems.size() > 0) {
			groups.add(realtimeGroup);
			groupItems.put(-4, presetItems);
		} else {
			Logger.catchDebug("EditStickerTabView", "没有任何实时贴纸 ，不添加。");
		}
		// Only ids whose item is in the pool and reports isDownloadOK are kept. putRecentItems
		// then inserts the default group at index 0.
		if (recentItems != null) {
			Logger.catchDebug("EditStickerTabView", "最近使用的贴纸,添加:" + recentItems.size());
			List<Integer> notDownLoadIds = new ArrayList<>();
			for (Integer itemid : recentItems) {
				TieTieItem2 item = TieDataStore.getInstance().getItemPool().getItem(itemid);
				if (item != null && item.isDownloadOK()) {
					notDownLoadIds.add(itemid);
				}
			}
			putRecentItems(notDownLoadIds);
		} else {
			Logger.catchDebug("EditStickerTabView", "没有任何最近使用的贴纸 ，不添加。");
		}

		List<TietieGroup> remoteGroups = TieDataStore.getInstance().getGroupsByType(
				1);
		for (TietieGroup g : remoteGroups) {
			groups.add(g);
		}
		// The sort reorders everything by group_seq, so the recent group's index-0 insertion does
		// not fix its final position.
		Collections.sort(groups, new GroupSeqComparator(this));

		// Skips the recent and realtime groups so that their lists, already filled, are not
		// replaced by empty ones.
		for (TietieGroup g : groups) {
			if (g.getGroup_id() == -20161103 || g.getGroup_id() == -4) {
				continue;
			}
			// Each remaining group gets an empty list here. loadGroupItems calls get(...).clear()
			// on this entry, so this loop must run before it, or get would return null.
			groupItems.put(g.getGroup_id(), new ArrayList<Integer>());
		}

		// Only the type-1 groups are filled here; the -4 and recent entries were set earlier.
		for (TietieGroup g : remoteGroups) {
			loadGroupItems(g);
		}
	}

	/**
	 * Adds the default group at index 0 on every call and stores the given list object itself.
	 * Later edits in recordRecentSticker therefore change the map's list in place, and any earlier
	 * list is replaced.
	 */
	public void putRecentItems(List<Integer> notDownLoadIds) {
		TietieGroup recent = TieDataStore.getInstance().getDefaultGroup();
		recent.setGroup_name(ZenlabexApp.getInstance().getString(R.string.Recently));
		groups.add(0, recent);
		if (groupItems.containsKey(-20161103)) {
			groupItems.remove(-20161103);
		}
		groupItems.put(-20161103, notDownLoadIds);
	}

	/**
	 * True only when a recent entry exists and holds at least one id.
	 */
	public boolean hasRecentItems() {
		if (groupItems.containsKey(-20161103)) {
			if (groupItems.get(-20161103).size() > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Expects the item to be in the pool, because its url is read without a check. The use is
	 * saved through addHomeConfig and added to the data store's default group. The in-memory list,
	 * looked up under the default group's id, is then updated, and the id always ends up first.
	 * With [7, 3, 9], recording 3 gives [3, 7, 9]. When no list exists, one is created, registered
	 * with putRecentItems and announced through onGroupsUpdated.
	 */
	public void recordRecentSticker(int itemid) {
		TietieRecentItem homeItem = new TietieRecentItem();
		homeItem.setItemId(itemid);
		homeItem.setTimestamp(System.nanoTime());
		homeItem.setItemUrl(TieDataStore.getInstance().getItemPool().getItem(itemid).getItem_url());
		Logger.catchDebug("EditStickerTabView", "添加到DB?" + TieTieTaskManager.addHomeConfig(homeItem) + "::" + homeItem);
		TieDataStore.getInstance().addItemIdToDefaultGroup(itemid);
		List<Integer> ids = getGroupItems(TieDataStore.getInstance().getDefaultGroup());
		if (ids == null) {
			ids = new ArrayList<Integer>();
			putRecentItems(ids);
			if (listener != null) {
				listener.onGroupsUpdated(groups);
			}
		} else if (ids.contains(itemid)) {
			// Integer.valueOf makes remove match by value; passing the int would remove by index
			// instead.
			ids.remove(Integer.valueOf(itemid));
		}
		ids.add(0, itemid);
	}

	/**
	 * Resolves the group's ids through the pool, drops those that resolve to null and sorts the
	 * rest by seq descending and id ascending. It then rewrites the group's existing list in
	 * place, so the entry must already exist.
	 */
	private void loadGroupItems(TietieGroup group) {
		List<Integer> itemIds = TieDataStore.getInstance().getItemIdsForGroup(group);
		List<TieTieItem2> remoteItem = new ArrayList<>();
		for (Integer i : itemIds) {
			TieTieItem2 item = TieDataStore.getInstance().getItemPool().getItem(i);
			if (item != null) {
				remoteItem.add(item);
			}
		}

		Collections.sort(remoteItem, itemComparator);
		groupItems.get(group.getGroup_id()).clear();
		for (TieTieItem2 item : remoteItem) {
			groupItems.get(group.getGroup_id()).add(item.getItem_id());
		}
	}

	public TietieGroup getGroup(int position) {
		return groups.get(position);
	}

	public List<Integer> getGroupItems(TietieGroup group) {
		return groupItems.get(group.getGroup_id());
	}

	/**
	 * When isAll is 1, event 21558 is reported. Otherwise the group id is reported as a string,
	 * under 21522 when BeautyManager.isModeOne is true and under 21523 when it is not.
	 */
	public void reportUsage(int isAll, int id) {
		if (isAll != 1) {
			Logger.catchDebug("EditStickerTabView", "发送统计:" + id);
			if (BeautyManager.isModeOne()) {
				YoyoStatisticsAgent.reportWithPairs(21522,
						"group", id + "");
			} else {
				YoyoStatisticsAgent.reportWithPairs(21523,
						"group", id + "");
			}

		} else {
			YoyoStatisticsAgent.report(21558);
		}

	}

	/**
	 * Download events pass only for items whose group id has an entry in groupItems.
	 */
	@Override
	public void onProgress(DownloadTaskInfo task, float progress) {
		if (groupItems.containsKey(task.item.getGroup_id()) && listener != null) {
			listener.onItemDownloadProgress(task.item, progress);
		}
	}

	@Override
	public void onError(DownloadTaskInfo task, TieException error) {
		if (groupItems.containsKey(task.item.getGroup_id())) {
			if (listener != null)
				listener.onItemDownloadError(task.item, error);
		}
	}

	@Override
	public void onComplete(DownloadTaskInfo task) {
		if (groupItems.containsKey(task.item.getGroup_id())) {
			Logger.catchDebug("EditStickerTabView", "帖下载完成：" + task.item.toShortString());
			if (listener != null)
				listener.onItemDownloadComplete(task.item);
		}
	}

}
