/*
 * Callbacks from StickerTabPresenter. They report download events for items whose group id it
 * holds, the group list after loadData, and the updated list when recording a sticker creates the
 * recent group.
 */
package zenlabex.vilo.im.logic.effects;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.download.TieException;

import java.util.List;

public interface StickerTabListener {
	void onItemDownloadComplete(TieTieItem2 Item);

	void onItemDownloadProgress(TieTieItem2 item, float progress);

	void onItemDownloadError(TieTieItem2 item, TieException error);

	void onGroupsLoaded(List<TietieGroup> groups);

	void onGroupsUpdated(List<TietieGroup> groups);
}
