package zenlabex.vilo.im.logic.effects;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.download.DownloadTaskInfo;

import java.util.ArrayList;

/**
 * Callbacks from MusicTabPresenter. Only group-type-5 events reach them; onDownloadComplete
 * follows a finished, unzipped download.
 */
public interface MusicTabListener {
	void onItemsLoaded(ArrayList<TieTieItem2> items);

	void onDownloadProgress(DownloadTaskInfo task, float progress);

	void onDownloadError(DownloadTaskInfo task, Throwable error);

	void onDownloadComplete(DownloadTaskInfo task);
}
