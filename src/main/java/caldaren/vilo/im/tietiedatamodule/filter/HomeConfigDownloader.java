/*
 * Runs the network side of the home-config sync as a singleton created on first use. addTask
 * records a resource's file name as unfinished in HomeConfigStatusController and as pending here,
 * then starts an asynchronous OkHttpProvider request; its HomeConfigDownloadCallback removes the
 * pending key, and isIdle and pendingCount report the pending set to HomeConfigManager.
 * downloadItem hands filter items to TieDownloadManager instead, after registering
 * DownloadFilterListenerImpl once, so their completion reaches HomeConfigManager.onItemStored.
 * HomeConfigManager unregisters the listener after applying an update, and the registered flag
 * lets a later sync register it again.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.download.TieDownloadManager;

import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.OkHttpProvider;
import re.vilo.framework.utils.StringUtils;

/**
 * 首页配置资源下载：通过 OkHttpProvider 直接下载背景、视频和图片资源，
 * 并可向 TieDownloadManager 注册滤镜下载监听。
 */
public class HomeConfigDownloader {

    // ================================================================ //
    // 单例
    // ================================================================ //
    private static HomeConfigDownloader instance;

    /**
     * Created on the first call. The shown callers reach the downloader through this instance, so
     * they share one pending set and one registration flag.
     */
    public static HomeConfigDownloader getInstance() {
        if (instance == null) {
            instance = new HomeConfigDownloader();
        }
        return instance;
    }

    /**
     * 判断当前是否没有进行中的下载
     */
    public boolean isIdle() {
        // True only once every key added by addTask has been removed by its callback. Filter items
        // sent through downloadItem are not counted here; HomeConfigManager tracks them in its own
        // id lists.
        return pendingUrls.size() == 0;
    }

    public int pendingCount() {
        return pendingUrls.size();
    }

    /**
     * Keys are file names, not full URLs, so two URLs that end in the same file name share one
     * key. Entries are removed in the callback's onSuccess and onFailure.
     */
    CopyOnWriteArrayList<String> pendingUrls = new CopyOnWriteArrayList<>();

    // ================================================================ //
    // TieDownloadManager 过滤器注册状态
    // ================================================================ //
    boolean registered = false;

    // 内部滤镜下载监听实现
    TietieDownloadListener filterListener = new DownloadFilterListenerImpl(this);

    // 注册/注销封装
    TietieDownloadListenerAdapter registrar = new TietieDownloadListenerAdapter(filterListener);

    private OkHttpProvider networkClient;

    // ================================================================ //
    // 构造
    // ================================================================ //

    public HomeConfigDownloader() {
        networkClient = new OkHttpProvider();
    }

    // ================================================================ //
    // 公开 API
    // ================================================================ //

    /**
     * 直接下载一个 HomeConfig 资源（不经过 TieDownloadManager）。
     */
    public void addTask(HomeConfigInfo info, String downloadUrl, int downloadType) {

        Logger.catchDebug(TAG, "jdoe addAHomeConfigDownloadTask homeConfigId-" + info.getId() + " downlaodUrl-" + downloadUrl);
        // 记录下载中的资源
        HomeConfigStatusController.getInstance().addUrl(StringUtils.getFileName(downloadUrl));

        // The pending key and the saved file name come from the resolved URL. The status record
        // above uses the file name of the URL as passed in.
        String url = TieTieResUtils.resolveUrl(downloadUrl);

        final String myKey = StringUtils.getFileName(url);
        // The key is added before the request is queued, so when the callback removes it, the key
        // is already there.
        pendingUrls.add(myKey);

        // The file is saved into HOME_CONFIG_DIR, which HomeConfigManager creates in its
        // constructor, and the key is used as the file name.
        enqueueDownload(url, TietieFileSystem.HOME_CONFIG_DIR, myKey, info, downloadType);
    }

    // ================================================================ //
    // 内部下载调度
    // ================================================================ //

    private void enqueueDownload(String url, String dirPath, String fileName,
                                 HomeConfigInfo info, int downloaType) {
        // The callback also gets the resolved URL, which it passes to checkAndApplyUpdate on
        // success, and the download type becomes its index.
        networkClient.requestAsync(
                url,
                2073600000,
                new HomeConfigDownloadCallback(this, dirPath, fileName, info, downloaType, url),
                new Interceptor[0]);
    }

    /**
     * 将 TieTie 任务加入下载队列
     *
     * @param item 资源模型
     */
    public void downloadItem(TieTieItem2 item) {
        // Registering before the download starts puts the listener in place before the item can
        // complete.
        registerFilter();
        item.setmDownloadFrom(1);
        // Status 2 is one of the two values that checkItem treats as needing a download.
        item.getTietieItemStatus().mDownStatus = 2;
        Logger.catchDebug(TAG, "jdoe downloadFilter---q-" + item.getItem_id() + " name->" + item.getItem_name() + " url->" + item.getItem_url());
        TieDownloadManager.directDownload(item, 2);
    }

    // ================================================================ //
    // TieDownloadManager 过滤器注册
    // ================================================================ //

    /**
     * 注册滤镜下载监听器，只注册一次。
     */
    public void registerFilter() {
        // The flag makes repeated calls no-ops while the listener is registered, so startListening
        // runs once per registration.
        if (!registered) {
            registered = true;
            Logger.catchDebug(TAG, "jdoe registerDownloadFilter->" + registered);
            registrar.startListening();
        }
    }

    /** 注销滤镜下载监听器。 */
    public void unregisterFilter() {
        // When nothing is registered this does nothing, so calling unregister twice is harmless.
        if (registered) {
            Logger.catchDebug(TAG, "jdoe unRegisterDownloadFilter->" + registered);
            // Reset, so that a later update (a new sync on a language change) listens again.
            registered = false;
            registrar.stopListening();
        }
    }

    // ================================================================ //
    // 常量
    // ================================================================ //
    static final String TAG = "HomeConfigDownloader";
}
