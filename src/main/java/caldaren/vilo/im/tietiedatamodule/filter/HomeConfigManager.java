/*
 * Drives the home-screen configuration sync as a singleton created on first use. prepare clears
 * the working lists, loads local configs from assets or the database, and starts
 * ForceUpdateCheckTask in the background. markInitialized releases the init latch and runs
 * compareServerAndLocal, which queues the server configs (or the locally incomplete ones when the
 * server sends none), starts their item and file downloads, and releases the compare latch.
 * Completions return through onItemStored and checkAndApplyUpdate. Once no item is missing or
 * re-downloading and the downloader is idle, the stored items go into the memory cache,
 * remoteConfigs replaces the database rows when something changed, and events are posted.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import caldaren.vilo.im.tietiedatamodule.download.TieDownloadListener;
import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class HomeConfigManager {
    private static final String TAG = "HomeConfigManager";

    private static HomeConfigManager instance;

    /**
     * Set once checkAndApplyUpdate passes its all-done check; isUpdateComplete requires it.
     */
    private boolean checkFinished = false;
    /**
     * Starts true, and compareServerAndLocal sets it to whether any config was queued for
     * download; canSkipHomeConfig and isUpdateComplete read it.
     */
    private boolean needUpdate = true;
    /**
     * Within the methods here it is read only by the markInitialized log.
     */
    boolean downloadSuccess = false;
    /**
     * Written by markInitialized and read by canSkipHomeConfig and isUpdateComplete; volatile so
     * that a write on one thread is seen on others.
     */
    private volatile boolean initialized = false;

    private volatile boolean loaded = false;
    volatile boolean updatePending = false;
    /**
     * Set at the end of compareServerAndLocal; logDownloadState starts item downloads only once it
     * is true.
     */
    boolean compareDone = false;

    // 远程服务器配置列表
    ArrayList<HomeConfigInfo> serverConfigs = new ArrayList<>();
    // 本地配置列表（prepare 填充）
    List<HomeConfigInfo> localConfigs;
    // 比对后需要更新的配置
    private ArrayList<HomeConfigInfo> needUpdateConfigs = new ArrayList<>();
    // 处理完成后写入数据库的配置列表
    ArrayList<HomeConfigInfo> remoteConfigs = new ArrayList<>();
    /** 服务器下发需要更新的配置（compareServerAndLocal 填充） */
    private ArrayList<HomeConfigInfo> networkNeedUpdate = new ArrayList<>();
    /**
     * Holds the file names recorded as unfinished by HomeConfigStatusController. A name found here
     * forces downloadResources to fetch the file again even if it exists.
     */
    private Set<String> localUrls;
    /** 下载完成、待更新到内存的 item 列表 */
    private ArrayList<TieTieItem2> pendingStoreItems = new ArrayList<>();
    /** 本地不存在的 itemId */
    private CopyOnWriteArrayList<Integer> notExistIds = new CopyOnWriteArrayList<>();
    /** 本地存在、可能需要下载的 itemId */
    private ArrayList<Integer> possibleDownloadIds = new ArrayList<>();
    /** 本地存在且已开始重新下载的 itemId */
    private ArrayList<Integer> localExistIds = new ArrayList<>();
    // ================================================================ //
    // 构造
    // ================================================================ //

    private HomeConfigManager() {
        // The recorded names are read before any comparison uses localUrls, and the directory
        // exists before addTask saves files into it.
        loadLocalUrls();
        FileUtils.ensureDir(TietieFileSystem.HOME_CONFIG_DIR);
    }

    // ================================================================ //
    // 公开 API
    // ================================================================ //

    public static HomeConfigManager getInstance() {
        if (instance == null) instance = new HomeConfigManager();
        return instance;
    }

    /** 读取记录的 URL 集合。 */
    public Set<String> loadLocalUrls() {
        // This replaces the field outright, so it also drops any set that refreshLocalFileSet
        // built.
        localUrls = HomeConfigStatusController.getInstance().getUrls();
        return localUrls;
    }

    /**
     * Uses a linear scan; list.get(i) == itemId unboxes the element, so ints are compared by
     * value. Example: for [5, 7], adding 7 leaves the list unchanged and adding 9 gives [5, 7, 9].
     */
    public void addUnique(List<Integer> list, int itemId) {
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == itemId) {
                flag = true;
            }
        }
        if (!flag) {
            list.add(itemId);

        }
    }

    /**
     * 接收单个 item 的下载完成通知。
     */
    public void onItemStored(TieTieItem2 item) {
        // The item is kept until checkAndApplyUpdate finds all downloads done, and then
        // storeNeedUpdateItems writes it into the memory cache.
        pendingStoreItems.add(item);
        int itemId = item.getItem_id();
        // Boxing with new Integer makes contains and remove match by value; remove with an int
        // argument would remove by index instead.
        if (notExistIds.contains(new Integer(itemId))) {
            notExistIds.remove(new Integer(itemId));
        }
        if (localExistIds.contains(new Integer(itemId))) {
            localExistIds.remove(new Integer(itemId));
        }
        // Only items named by a queued config trigger a check, with parseUrl's third value as the
        // item id. The loop does not break, so two configs naming the same item trigger two
        // checks.
        for (HomeConfigInfo info : needUpdateConfigs) {
            int[] compId = info.parseUrl();
            if (itemId == compId[2]) {
                checkAndApplyUpdate("");
            }
        }
    }

    /**
     * 从 asset 中的 json 解析本地配置，
     * 通过 {@code isNative} 过滤后写入数据库并拷贝资源。
     */
    private ArrayList<HomeConfigInfo> loadLocalConfigs() {
        // Clearing first means that afterwards the stored home configs are exactly the asset
        // configs whose isNative is true.
        ObjectBoxManager.getInstance().getHomeConfigDao().clear();

        String configPath = TietieFileSystem.getInstance().getAssetHomePath();
        ArrayList<HomeConfigInfo> localList = TietieJsonParser.getInstance().parseHomeConfigs(configPath);
        ArrayList<HomeConfigInfo> mLocalHomeConfigInfos = new ArrayList<>();
        for (HomeConfigInfo configInfo : localList) {
            if (configInfo.isNative()) mLocalHomeConfigInfos.add(configInfo);
        }
        Logger.catchDebug(TAG, "jdoe localList->" + localList.size());
        Logger.catchDebug(TAG, "jdoe mLocalHomeConfigInfos->" + mLocalHomeConfigInfos.size());
        // Database rows are written before the asset files are copied into the sandbox.
        ObjectBoxManager.getInstance().getHomeConfigDao().putAll(mLocalHomeConfigInfos);
        saveHomeConfigs(mLocalHomeConfigInfos);
        return mLocalHomeConfigInfos;
    }

    /**
     * Callers pass only configs that passed the isNative filter, and each is copied through
     * TietieFileSystem.copyHomeAssets.
     */
    void saveHomeConfigs(List<HomeConfigInfo> mLocalHomeConfigInfos) {
        for (HomeConfigInfo configInfo : mLocalHomeConfigInfos) {
            // 存到沙盒 从asset中
            TietieFileSystem.copyHomeAssets(configInfo);
        }
    }

    /**
     * 从 asset 中解析本地配置，通过 {@code isNative} 过滤后拷贝资源（不写入数据库）。
     */
    public List<HomeConfigInfo> getAssetConfigs() {
        StringBuilder builder = new StringBuilder();

        String configPath = TietieFileSystem.getInstance().getAssetHomePath();
        builder.append("isAssets->");
        ArrayList<HomeConfigInfo> localList = TietieJsonParser.getInstance().parseHomeConfigs(configPath);
        List<HomeConfigInfo> mLocalHomeConfigInfos = new ArrayList<>();

        for (HomeConfigInfo configInfo : localList) {
            builder.append("iA:").append(configInfo.isNative());
            builder.append(" url->").append(configInfo.getUrl());
            builder.append("   ");
            if (configInfo.isNative()) mLocalHomeConfigInfos.add(configInfo);
        }

        // In this log, local.size is the native count, and the label after it carries the full
        // parsed count.
        Logger.catchDebug(TAG, "jdoe ->" + builder.append("local.size:").append(mLocalHomeConfigInfos.size())
                .append(" mLocalHomeConfigInfos:").append(localList.size())
                .toString());
        // Same file copy as loadLocalConfigs, but the database is left as it is.
        saveHomeConfigs(mLocalHomeConfigInfos);
        return mLocalHomeConfigInfos;
    }

    /**
     * 记录一个资源下载完成；全部完成时更新数据库并发出通知
     * @param url 下载完成的资源地址，可为空
     */
    public void checkAndApplyUpdate(String url) {
        // An empty url, as sent by failed downloads and internal re-checks, skips the removal, so
        // only a successful file download clears its record.
        if (!StringUtils.isEmpty(url)) HomeConfigStatusController.getInstance().removeUrl(StringUtils.getFileName(url));
        Logger.catchDebug(TAG, "jdoe 本地不存在->" + notExistIds.toString() + " 本地存在->" + localExistIds.toString()
                + " 在下载的资源count->" + HomeConfigDownloader.getInstance().pendingCount());

        // All three must hold: no missing items, no locally present items being re-downloaded, and
        // no pending file downloads. Until then each call only logs, so the last completion to
        // arrive performs the update.
        if (notExistIds.size() == 0 && localExistIds.size() == 0 && HomeConfigDownloader.getInstance().isIdle()) {
            if (notExistIds.size() == 0) {
                // 本地不存在的资源下载完成 更新到内存
                storeNeedUpdateItems();
            }
            Logger.catchDebug(TAG, "jdoe 本地->" + localConfigs.size() + " 服务器->" + remoteConfigs.size());
            // Example: 5 local configs and 4 remote ones give true; 0 local configs give false
            // whatever the remote count is.
            boolean diff = localConfigs.size() > 0 && localConfigs.size() != remoteConfigs.size();
            // When the server sent no configs and the sizes match, the database is left untouched
            // and no download event is posted.
            if (networkNeedUpdate.size() > 0 || diff) {
                // Clear followed by putAll replaces every stored home config with remoteConfigs.
                ObjectBoxManager.getInstance().getHomeConfigDao().clear();
                ObjectBoxManager.getInstance().getHomeConfigDao().putAll(remoteConfigs);
                Logger.catchDebug(TAG, "jdoe ~~~~~~~~处理完成~~~~~~~~"
                        + " 最终需要更新的size->" + remoteConfigs.size() + " 网络需要更新的size->" + networkNeedUpdate.size());
                // unregisterFilter resets the registered flag, so the next sync registers the
                // filter listener again.
                HomeConfigDownloader.getInstance().unregisterFilter();
                postDownloadEvent();
            }
            // Set even when nothing was written, which marks this pass as finished for
            // isUpdateComplete.
            checkFinished = true;
            if (canSkipHomeConfig()) {
                postSyncEvent();
            }
        }
    }

    /**
     * 更新到内存
     */
    private void storeNeedUpdateItems() {
        Logger.catchDebug(TAG, "jdoe 需要更新到内存的mNeedUpdate2StoreTieItemList.size->" + pendingStoreItems.size());
        for (TieTieItem2 item : pendingStoreItems) {
            Logger.catchDebug(TAG, "jdoe 需要更新到内存->" + item.getItem_name() + " - " + item.getItem_id() + " - " + item.getItem_url());
            // Each downloaded item is written into the cache together with the group that
            // TieDataStore returns for its group id.
            TieDownloadListener.updateCache(item, TieDataStore.getInstance().getGroup(item.getGroup_id()));
        }
    }

    // ================================================================ //
    // 状态查询
    // ================================================================ //

    private void postSyncEvent() {
        EventBus.post(new EventTietieItemUpdate());
    }

    /**
     * 是否可以跳过 Home 构建。
     */
    public boolean canSkipHomeConfig() {
        // After initialization with no update pending, the answer is true without looking at
        // needUpdate.
        if (initialized && !updatePending) {
            return true;
        }
        if (initialized && !needUpdate) {
            Logger.catchDebug(TAG, "jdoe 初始化完毕&&不需要更新 -> 可以跳过");
            return true;
        } else if (isUpdateComplete()) {
            Logger.catchDebug(TAG, "jdoe 初始化完毕&&需要更新&&更新完成 -> 可以跳过");
            return true;
        } else {
            Logger.logDebug("jdoe isHomeConfigCanSkip->false");
            return false;
        }
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    /**
     * 更新是否已完成。
     */
    public boolean isUpdateComplete() {
        // True only after markInitialized has run, with needUpdate still set, and after
        // checkAndApplyUpdate has passed its all-done check.
        return initialized && needUpdate && checkFinished;
    }

    // ================================================================ //
    // 启动流程
    // ================================================================ //

    /**
     * 启动时调用：加载本地配置，然后获取服务器的 json 文件。
     */
    public void prepare() {
        // Clearing these keeps configs from an earlier sync from being queued or written again.
        needUpdateConfigs.clear();
        remoteConfigs.clear();

        // 按安装类型选择从 asset 还是数据库加载本地配置
        int netWorkTypes = BaseApplication.getInstance().getInstallTypeValue();
        // Install types 1 (fresh install) and 2 (update) reload from assets and rewrite the database. Any other value reads
        // the existing database rows.
        if (netWorkTypes == 2 || netWorkTypes == 1) {
            // Rewrites the database from the assets and returns only the native configs.
            localConfigs = getInstance().loadLocalConfigs();
        } else {
            localConfigs = ObjectBoxManager.getInstance().getHomeConfigDao().getAll();
        }
        // The fetch runs on a JobExecutor thread, so prepare returns before any server data
        // arrives.
        loadJsonFile();
    }

    /**
     *   从服务器获取homeConfig的json文件
     */
    private void loadJsonFile() {
        JobExecutor.execute(new ForceUpdateCheckTask(this), "get Home Config Json File");
    }

    /**
     * 初始化完成时调用
     */
    public void markInitialized() {
        initialized = true;
        // initialized is set first, then the latch is counted down, so when this was its last
        // count the await in compareServerAndLocal passes at once; with counts left, that call
        // would block this thread.
        SyncLatchHolder.getInstance().getInitLatch().countDown();
        compareServerAndLocal();
        Logger.catchDebug(TAG, "jdoe compareSrvLocal"
                + " isNeedUpdateHomeConfig--" + needUpdate + " isHomeConfigDownloadSuccess--" + downloadSuccess);
    }

    /**
     * 检测是否需要下载资源
     */
    public void compareServerAndLocal() {

        StringBuilder builder = new StringBuilder();

        builder.append("SyncLatchCount:");
        builder.append( SyncLatchHolder.getInstance().getInitLatch().getCount());
        try {
            // Blocks the calling thread until the init latch reaches zero. If the thread is
            // interrupted, the stack trace is printed and the comparison still runs.
            SyncLatchHolder.getInstance().getInitLatch().await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 通过了门闩
        builder.append(" 通过门闩.append(\"\\n\")");

        builder.append( "local->");
        for (HomeConfigInfo localInfo : localConfigs) {
            builder.append( localInfo.getName() + "->" + localInfo.getUrl()).append("  ");
        }
        builder.append("\n").append(" server->");
        for (HomeConfigInfo serverInfo : serverConfigs) {
            builder.append( serverInfo.getName() + "->" + serverInfo.getUrl()).append("  ");
            // 服务器下发的配置都需要更新
            needUpdateConfigs.add(serverInfo);
        }
        builder.append("\n");

        // 服务器需要更新的个数
        networkNeedUpdate.clear();
        // networkNeedUpdate holds only the server configs, taken before any local ones are added
        // below. Its size goes out as state 0 progress and later decides whether
        // checkAndApplyUpdate rewrites the database.
        networkNeedUpdate.addAll( needUpdateConfigs);
        postCompareCount(networkNeedUpdate.size());

        // Local configs are checked only when the server sent nothing. isVisible is given the set
        // of unfinished file names, and a config that fails it is queued for download.
        if (needUpdateConfigs.size() == 0) {
            // 服务器没有下发时检查本地缺少的资源
            for (HomeConfigInfo localInfo : localConfigs) {
                if (!localInfo.isVisible(localUrls)) {
                    needUpdateConfigs.add(localInfo);
                }
            }
            builder.append("本地缺少的->").append(needUpdateConfigs.size()).append("\n");
        }

        if (needUpdateConfigs.size() > 0) {
            needUpdate = true;
            builder.append("需要更新的->").append(needUpdateConfigs.size()).append("\n");
        } else {
            needUpdate = false;
        }
        builder.append("是否需要更新->").append(needUpdate);

        for (HomeConfigInfo info : needUpdateConfigs) {
            builder.append("检查资源 -> ").append(info.getUrl()).append(" backG->").append(info.getBackground()).append(" back_video->").append(info.getBackgroundVideo()).append(" img_url->").append(info.getImgUrl()).append(" \n");
            // Each queued config starts its item check and file downloads, which fill notExistIds,
            // localExistIds and the downloader's pending set before the final check below.
            downloadResources(info);
        }

        compareDone = true;
        // compareDone and the latch are set before logDownloadState, because that method starts
        // item downloads only once compareDone is true.
        SyncLatchHolder.getInstance().getCompareLatch().countDown();
        logDownloadState("chechHomeConfigUpdate");
        Logger.catchDebug(TAG, "jdoe " + builder.append("检查结束").toString());
        // If nothing was queued, every condition already holds and the update is applied in this
        // call.
        checkAndApplyUpdate("");
    }

    private void downloadResources(HomeConfigInfo info) {
        // parseUrl yields type, group id and item id in that order; only type 0 leads to an item
        // check.
        int[] compId = info.parseUrl();
        int type = compId[0];
        int groupId = compId[1];
        int itemId = compId[2];
        if (type == 0) {
            // 本质是模型
            checkItem(groupId, itemId);
        }
        if (!StringUtils.isEmpty(info.getBackground())) {
            // A file is fetched when its name is recorded as unfinished or the file is missing
            // from the home-config directory; an existing file without a record is reused.
            if (localUrls.contains(StringUtils.getFileName(info.getBackground())) || !FileUtils.exists(TietieFileSystem.getHomeConfigFile(info.getBackground()))) {
                HomeConfigDownloader.getInstance().addTask(info, info.getBackground(), 2);
            }
        }

        if (!StringUtils.isEmpty(info.getBackgroundVideo())) {
            if (localUrls.contains(StringUtils.getFileName(info.getBackgroundVideo())) || !FileUtils.exists(TietieFileSystem.getHomeConfigFile(info.getBackgroundVideo()))) {
                // The type passed to addTask is 2 for the background, 3 for the video and 1 for
                // the image.
                HomeConfigDownloader.getInstance().addTask(info, info.getBackgroundVideo(), 3);
            }
        }

        if (!StringUtils.isEmpty(info.getImgUrl())) {
            if (localUrls.contains(StringUtils.getFileName(info.getImgUrl())) || !FileUtils.exists(TietieFileSystem.getHomeConfigFile(info.getImgUrl()))) {
                HomeConfigDownloader.getInstance().addTask(info, info.getImgUrl(), 1);
            }
        }
    }

    /**
     * 列表中是否有需要强制更新的配置
     * @param list 服务器json中的列表
     */
    boolean hasPendingType(List<HomeConfigInfo> list) {
        // Scans the whole list and returns true if any config has forceUpdate equal to 1; an empty
        // list gives false.
        boolean hasType1 = false;
        for (HomeConfigInfo info : list) {
            if (info.getForceUpdate() == 1) {
                hasType1 = true;
            }
        }
        return hasType1;
    }

    private void checkItem(int groupId, int itemId) {
        StringBuilder builder = new StringBuilder();
        // The item is looked up in the in-memory TieDataStore, where null means it is not present
        // locally.
        TieTieItem2 item = TieDataStore.getInstance().getItem(itemId);

        if (item == null) {
            // 本地不存在
            addUnique(notExistIds,itemId);
            builder.append("不存在：").append(itemId);
        } else {
            // Every present item is recorded for logDownloadState, which may replace it with the
            // copy from its group's current json.
            builder.append("可能需要下载：").append(itemId);
            possibleDownloadIds.add(itemId);
            addUnique(possibleDownloadIds,itemId);
            builder.append("本地存在：").append(item.getItem_url()).append(" ").append(item.getItem_name());
            // Only items with isSaveAsset 1 and a download status of 2 or 3 are downloaded again
            // here. They stay in localExistIds until onItemStored removes them.
            if (item.getTietieItemStatus().isSaveAsset == 1) {
                if (item.getTietieItemStatus().mDownStatus == 2 || item.getTietieItemStatus().mDownStatus == 3) {
                    localExistIds.add(itemId);
                    builder.append(" 需要下载");
                    HomeConfigDownloader.getInstance().downloadItem(item);
                }

            } else {
                builder.append(" 不需要下载");
            }
        }
        Logger.catchDebug(TAG, "jdoe " + builder.toString());
    }

    /**
     * 根据配置列表重建记录的 URL 集合，删除未下载完成的文件
     * @param needUpdateConfigs 需要检查的配置
     */
    private void refreshLocalFileSet(ArrayList<HomeConfigInfo> needUpdateConfigs) {

        StringBuilder builder = new StringBuilder();
        builder.append("需要下载的资源->");
        ArrayList<String> mFileSet = new ArrayList<>();
        // Collects every non-empty background, video and image URL of the given configs.
        for (HomeConfigInfo info : needUpdateConfigs) {
            if (!StringUtils.isEmpty(info.getBackground()))
                mFileSet.add(info.getBackground());
            if (!StringUtils.isEmpty(info.getBackgroundVideo()))
                mFileSet.add(info.getBackgroundVideo());
            if (!StringUtils.isEmpty(info.getImgUrl()))
                mFileSet.add(info.getImgUrl());
        }

        // 只保留记录中仍存在的资源，并删掉未完成的文件
        Set<String> tempSet = new HashSet<>();
        for (String url : mFileSet) {
            builder.append(StringUtils.getFileName(url)).append(",");
            // A URL whose file name is still recorded has any partial file deleted and keeps its
            // name; names not in the record are dropped. Example: a record of {a.mp4, old.png} and
            // configs with URLs ending in a.mp4 and c.jpg leave {a.mp4}.
            if (localUrls.contains(StringUtils.getFileName(url))) {
                if (FileUtils.exists(TietieFileSystem.getHomeConfigFile(url))) {
                    FileUtils.deleteFile(TietieFileSystem.getHomeConfigFile(url));
                    builder.append("删掉未完成的file->").append(TietieFileSystem.getHomeConfigFile(url));
                }
                tempSet.add(StringUtils.getFileName(url));
            }
        }
        // The reduced set replaces localUrls and is saved through the status controller.
        localUrls = tempSet;
        Logger.catchDebug(TAG, "jdoe " + builder.append(tempSet.toString()).toString());
        HomeConfigStatusController.getInstance().saveUrls(tempSet);
    }

    /**
     * 输出当前下载状态，并为需要的 item 发起下载
     * @param tag 日志前缀
     */
    public void logDownloadState(String tag) {
        StringBuilder builder = new StringBuilder(tag);
        builder.append(" count->").append(SyncLatchHolder.getInstance().getCompareLatch());
        builder.append(" compareItemsOver:").append(compareDone)
                .append(" TieTieFilterManager.isAllDownload").append(TieTieFilterManager.isAllDownload)
                .append(" 通过门闩->").append(possibleDownloadIds.size()).append(" 可能需要下载的id->");
        // Downloads start only after the comparison is done and TieTieFilterManager.isAllDownload
        // is true; in every other case this method only logs.
        if (compareDone && TieTieFilterManager.isAllDownload) {
            // 可能需要下载的资源
            for (int itemId : possibleDownloadIds) {
                builder.append(itemId).append(",");
                TietieGroup group = findGroupForItem(itemId);
                if (group != null) {
                    // The json is read from the item version directory for the group's current
                    // version, and the first matching item id wins.
                    ArrayList<TieTieItem2> mTieItems1 = TietieJsonParser.getInstance().parseItems(TietieFileSystem.getInstance().getItemVersionDir(group.getGroup_id(), group.getGroup_version()));
                    for (int i = 0; i < mTieItems1.size(); i++) {
                        if (mTieItems1.get(i).getItem_id() == itemId) {
                            TieTieItem2 update = mTieItems1.get(i);
                            TietieItemStatus status = new TietieItemStatus(group.getGroup_id(), update.getItem_id());
                            status.isSaveAsset = 1;
                            status.mDownStatus = 2;
                            update.setTietieItemStatus(status);
                            addUnique(notExistIds,itemId);
                            builder.append("updateFilterId:").append(update.getItem_id()).append(" Name->").append(update.getItem_name()).append(" url->").append(update.getItem_url()).append("\n");
                            break;
                        }
                    }
                }
            }

            // 按新的组 json 下载本地不存在的 item
            for (int itemId : notExistIds) {
                TietieGroup group = findGroupForItem(itemId);
                // An id with no matching group or json entry is not downloaded and stays in
                // notExistIds, which keeps checkAndApplyUpdate from finishing.
                if (group != null) {
                    ArrayList<TieTieItem2> mTieItems1 = TietieJsonParser.getInstance().parseItems(TietieFileSystem.getInstance().getItemVersionDir(group.getGroup_id(), group.getGroup_version()));
                    for (int i = 0; i < mTieItems1.size(); i++) {
                        if (mTieItems1.get(i).getItem_id() == itemId) {
                            TieTieItem2 update = mTieItems1.get(i);
                            TietieItemStatus status = new TietieItemStatus(group.getGroup_id(), update.getItem_id());
                            status.isSaveAsset = 1;
                            status.mDownStatus = 2;
                            update.setTietieItemStatus(status);
                            // downloadItem registers the filter listener, and that listener later
                            // calls onItemStored to drop this id from notExistIds.
                            HomeConfigDownloader.getInstance().downloadItem(update);
                            builder.append("新json下载:").append(update.getItem_id()).append(" Name->").append(update.getItem_name()).append(" url->").append(update.getItem_url()).append("\n");
                            break;
                        }
                    }
                }
            }
        }
        Logger.catchDebug(TAG, "jdoe " + builder.toString());
    }

    // ================================================================ //
    // 日志辅助
    // ================================================================ //

    private TietieGroup findGroupForItem(int itemId) {
        // 在需要更新的配置中按 itemId 查找所在组
        List<TietieGroup> groups = TieTieFilterManager.getInstance().getMergedGroups();
        // The first config naming the item supplies the group id, which is then matched against
        // the merged groups. The result is null if no queued config names the item or its group is
        // not among the merged groups.
        for (HomeConfigInfo info : needUpdateConfigs) {
            int[] compId = info.parseUrl();
            int gId = compId[1];
            int iId = compId[2];
            Logger.catchDebug(TAG, "jdoe 获取最新网络的groupId->" + gId + " itemId->" + iId);
            if (itemId == iId) {
                for (TietieGroup group : groups) {
                    if (group.getGroup_id() == gId) {
                        return group;
                    }
                }
            }
        }
        return null;
    }

    private void postCompareCount(int count) {
        EventTietieProgress event = new EventTietieProgress();
        // State 0 carries the number of server configs that need an update as its progress value.
        event.setState(0);
        event.setProgress(count);
        EventBus.post(event);
    }

    private void postDownloadEvent() {
        EventTietieProgress event = new EventTietieProgress();
        // State 1 carries no progress and is posted only when checkAndApplyUpdate has rewritten
        // the stored configs.
        event.setState(1);
        EventBus.post(event);

    }
}
