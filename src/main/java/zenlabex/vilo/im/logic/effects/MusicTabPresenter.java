/*
 * Loads the type-5 groups, sorted by ascending id, when constructed. On request it runs
 * LoadMusicItemsTask to turn them into an item list for the listener. register and unregister add
 * it to and remove it from SingleDownloadManager, whose download events it relays.
 */
package zenlabex.vilo.im.logic.effects;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.download.DownloadTaskInfo;
import caldaren.vilo.im.tietiedatamodule.download.SingleDownloadListener;
import caldaren.vilo.im.tietiedatamodule.download.SingleDownloadManager;
import caldaren.vilo.im.tietiedatamodule.download.TieException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.JobExecutor;

/**
 * Forwards download events only for items of group type 5, and only while a listener is set.
 */
public class MusicTabPresenter extends SingleDownloadListener {
	@Override
	public void onProgress(DownloadTaskInfo task, float progress) {
		// Logs every progress update, including those for other group types that are not
		// forwarded.
		Logger.catchInfo(tag,"progress="+progress);
		if (task.item.getGroupType() == 5 && listener != null) {
			listener.onDownloadProgress(task, progress);
		}
	}

	@Override
	public void onError(DownloadTaskInfo task, TieException error) {
		if (task.item.getGroupType() == 5 && listener != null) {
			listener.onDownloadError(task, error);
		}
	}

	@Override
	public void onComplete(DownloadTaskInfo task) {
		if (task.item.getGroupType() == 5 && listener != null)
			listener.onDownloadComplete(task);
	}

	MusicTabListener listener;
	private String tag = "MusicTabViewPresenter";

	public void setListener(MusicTabListener musicEffectViewPresenter) {
		listener = musicEffectViewPresenter;
	}

	public void register() {
		SingleDownloadManager.addListener(this);
	}

	public void unregister() {
		SingleDownloadManager.removeListener(this);
	}

	/**
	 * LoadMusicItemsTask reads these groups, fills the two item lists and sorts them before
	 * delivery.
	 */
	List<TietieGroup> groups;
	ArrayList<TieTieItem2> downloadingItems = new ArrayList<>();
	ArrayList<TieTieItem2> downloadedItems = new ArrayList<>();

	public MusicTabPresenter() {
		groups = TieDataStore.getInstance().getGroupsByType(5);
		// Field initializers run before the constructor body, so groupComparator is already set
		// here even though it is declared further down.
		Collections.sort(groups, groupComparator);
	}

	public void loadTabMusicItems() {
		JobExecutor.execute(new LoadMusicItemsTask(this), "getTabMusicItems");
	}

	private Comparator<TietieGroup> groupComparator = new GroupIdComparator(this);

	Comparator<TieTieItem2> itemComparator = new MusicItemComparator(this);
}
