/*
 * Drives the fetch of the advertised sticker item. onDownloadClick looks up the item and its group
 * in TieDataStore. If both exist and the item's status is 1, it opens the group at once; if either
 * is missing, it triggers a data sync and waits for an EventTietieGroupUpdate; otherwise it starts
 * a direct download. Each waiting path arms the same 15 s timeoutTask, which onDownloadSuccess,
 * onDownloadFailed and destroy cancel. start must run before a click so the EventBus delivers the
 * group update, and destroy unregisters both the bus and the download listener.
 */
package zenlabex.vilo.im.module.notify;

import android.os.Bundle;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.download.TieDownloadManager;
import caldaren.vilo.im.tietiedatamodule.filter.CompletionCallback;
import caldaren.vilo.im.tietiedatamodule.filter.EventTietieGroupUpdate;
import caldaren.vilo.im.tietiedatamodule.filter.TieTieFilterManager;
import caldaren.vilo.im.tietiedatamodule.filter.TietieDownloadListener;
import caldaren.vilo.im.tietiedatamodule.filter.TietieDownloadListenerAdapter;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.home.HomeGoFragmentUtil;
import caldaren.vilo.im.statisticsmodule.StatisticsAgent;
import zenlabex.vilo.im.ui.home.view.MainThreadTimer;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.NetworkUtils;

public class NotifyShowPresenter implements NotifyPresenter {
    static final String TAG = "zenlabex.vilo.im.module.notify.p";

    /**
     * Created on the first download and reused; destroy stops it only if one was created.
     */
    private TietieDownloadListenerAdapter downloadListener;
    private int itemId;
    private int groupId;
    /**
     * Set when a sync is requested and cleared by the first group update, so only one update per
     * click is handled.
     */
    private boolean awaitingGroupUpdate;
    NotifyView view;
    MainThreadTimer timer;
    Runnable timeoutTask = new TimeoutTask(this);

    public NotifyShowPresenter(NotifyView view) {
        this.view = view;
        timer = new MainThreadTimer();
    }

    /**
     * Field initializers run before the constructor body, so both callbacks exist even though they
     * are declared after the constructor.
     */
    CompletionCallback downloadStartCallback = new DownloadStartCallback(this);

    TietieDownloadListener downloadCallback = new DownloadCallback(this);

    @Override
    public void start() {
        // Registers onEventMainThread for group-update events until destroy unregisters it.
        EventBus.register(this);
    }

    @Override
    public void destroy() {
        unregisterDownloadListener();
        timer.cancel(timeoutTask);
        EventBus.unregister(this);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void onDownloadClick() {

        TieTieItem2 tieTieItem = TieDataStore.getInstance().getItem(itemId);
        TietieGroup tietieGroup = TieDataStore.getInstance().getGroup(groupId);
        StatisticsAgent.reportWithPairs(21891,"stickerid",itemId+"","group",groupId+"");
        // A missing item or group means the local data is incomplete, so the data must be synced
        // before anything can download.
        if (tieTieItem == null || tietieGroup == null) {
            if (!NetworkUtils.isNetworkAvailable()) {
                view.showNetError(R.string.Network_unavailable);
                return;
            }
            view.showLoading();
            awaitingGroupUpdate = true;
            // If neither success nor failure arrives within 15000 ms, TimeoutTask shows the retry
            // dialog.
            timer.postDelayed(timeoutTask, 15000L);
            // A version of -1 or 0 leads to a version check whose completion callback requests the
            // download list. The same check runs when the sync is not flagged as both needed and
            // fully downloaded; only when both flags are set is the list requested directly.
            if (TieTieFilterManager.getInstance().currentVersion == -1 || TieTieFilterManager.getInstance().currentVersion == 0) {
                TieTieFilterManager.getInstance().checkForDataVersion(new CompletionCallback[]{downloadStartCallback});
            } else {
                //点击下载得时候如果是false就再同步一次
                if (TieTieFilterManager.isNeedUpdate && TieTieFilterManager.isAllDownload) {
                    requestDownloadList();
                } else {
                    TieTieFilterManager.getInstance().checkForDataVersion(new CompletionCallback[]{downloadStartCallback});
                }
            }
        } else if (tieTieItem.getDownloadStatus() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("group_id", groupId);
            bundle.putInt("tietie_item_id", itemId);
            HomeGoFragmentUtil.openGroup(tietieGroup, bundle);
            view.closePage();
        } else {
            startDownload(tieTieItem);
        }

    }

    /**
     * Skips beginMerge while isMergePending is set, so repeated clicks or completion callbacks do
     * not start a second merge.
     */
    final void requestDownloadList() {
        if (!TieTieFilterManager.isMergePending) {
            TieTieFilterManager.getInstance().beginMerge(null, 1);
        }
    }

    public void onEventMainThread(EventTietieGroupUpdate event) {
        // Ignores group updates that no click asked for; clearing the flag first means a second
        // update during the same wait is ignored too.
        if (!awaitingGroupUpdate) {
            return;
        }
        awaitingGroupUpdate = false;
        TieTieItem2 currentItem = TieDataStore.getInstance().getItem(itemId);
        // If the synced item is valid, status 1 goes straight to the success path and any other
        // status starts a download; an invalid or missing item ends in the retry dialog.
        if (CaldaRenUtil.isValid(currentItem)) {
            if (currentItem.getDownloadStatus() == 1) {
                onDownloadSuccess();
            } else {
                startDownload(currentItem);
            }
        } else {
            onDownloadFailed();
        }
    }

    final void onDownloadSuccess() {
        // Cancels the timeout first so TimeoutTask cannot show the retry dialog after the page has
        // moved on.
        timer.cancel(timeoutTask);
        view.hideLoading();
        TieDataStore dataStore = TieDataStore.getInstance();
        TietieGroup group = dataStore.getGroup(groupId);
        Bundle bundle = new Bundle();
        // Uses the same int keys, group_id and tietie_item_id, as the immediate-open branch in
        // onDownloadClick.
        bundle.putInt("group_id", groupId);
        bundle.putInt("tietie_item_id", itemId);
        HomeGoFragmentUtil.openGroup(group, bundle);
        view.closePage();
    }

    public void startDownload(TieTieItem2 currentItem) {
        // Checks the network again because this method is also reached from onEventMainThread
        // after a sync.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showNetError(R.string.Network_unavailable);
            return;
        }
        view.showLoading();
        timer.postDelayed(timeoutTask, 15000L);
        // The listener is registered before directDownload so events from this download reach
        // DownloadCallback.
        registerDownloadListener();
        currentItem.setmDownloadFrom(1);
        currentItem.getTietieItemStatus().mDownStatus = 2;
        Logger.catchDebug(TAG, "lumo 落地页下载滤镜" + currentItem.getItem_id() + " name->" + currentItem.getItem_name() + " url->" + currentItem.getItem_url());
        TieDownloadManager.directDownload(currentItem, 3);


    }

    final void onDownloadFailed() {
        // Cancels the pending timeout so TimeoutTask does not show the retry dialog a second time.
        timer.cancel(timeoutTask);
        view.showLoadError();
    }

    public void registerDownloadListener() {
        if (downloadListener == null) {
            downloadListener = new TietieDownloadListenerAdapter(downloadCallback);
        }
        downloadListener.startListening();
    }

    public void unregisterDownloadListener() {
        // Does nothing when no download was ever started, because destroy calls it
        // unconditionally.
        if (downloadListener != null) {
            downloadListener.stopListening();
        }
    }
}
