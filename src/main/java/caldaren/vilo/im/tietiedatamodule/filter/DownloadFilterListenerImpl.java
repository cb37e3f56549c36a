/*
 * Listens for filter item downloads started through HomeConfigDownloader.downloadItem, and only
 * success and failure do anything. Success logs the item and hands it to
 * HomeConfigManager.onItemStored, which may finish the sync; failure only logs.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.download.TieException;

import re.vilo.framework.logging.Logger;

/**
 * 滤镜下载监听：下载成功后通知 HomeConfigManager。
 */
class DownloadFilterListenerImpl implements TietieDownloadListener {
    final HomeConfigDownloader owner;

    DownloadFilterListenerImpl(HomeConfigDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(TieTieItem2 item) {

    }

    @Override
    public void onProgress(TieTieItem2 item, float progress) {

    }

    @Override
    public void onSuccess(TieTieItem2 item) {
        Logger.catchDebug(HomeConfigDownloader.TAG,
                "jdoe 下载滤镜成功->" + item.getItem_id() + " itemName->" + item.getItem_name()
                        + " itemFrom->" + item.getmDownloadFrom() + " item_url-" + item.getItem_url());
        // onItemStored keeps the item for the memory cache and drops its id from the missing and
        // re-download lists.
        HomeConfigManager.getInstance().onItemStored(item);
    }

    @Override
    public void onError(TieTieItem2 item, TieException e, int mode) {
        // Nothing here removes the failed id from those lists, so checkAndApplyUpdate keeps
        // waiting on it.
        Logger.catchDebug(HomeConfigDownloader.TAG,
                "jdoe 下载滤镜失败->" + item.getItem_id() + " itemName->" + item.getItem_name());
    }

    @Override
    public void onStatusChanged(TieTieItem2 item, int status) {
    }
}
