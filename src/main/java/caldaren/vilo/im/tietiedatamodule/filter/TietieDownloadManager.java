/*
 * Builds the in-memory sticker store (TieDataStore) and the local database from bundled assets or
 * from the database, working on one message-loop thread. A flow_init_preset_tietie message runs
 * initPresetTieTie, and the install type decides the order. For types 1 and 2, type-4 groups are
 * loaded from assets first, the database is rebuilt from all asset groups, and the rest is filled
 * from the database. For other types, assets are reloaded only when the database has no items,
 * then everything is read from the database. Items queued through startItemDownload are downloaded
 * serially after the cache is built, and sb collects "#"-separated timestamped step markers.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import android.os.Message;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.TieTieTaskManager;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieRecentItem;
import caldaren.vilo.im.tietiedatamodule.db.dao.HomeConfigDao;
import caldaren.vilo.im.tietiedatamodule.download.SingleDownloadManager;
import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.logging.TimeLogger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.MessageLoop;
import re.vilo.framework.utils.ui.state.StateFlag;
import re.vilo.framework.utils.ui.parallel.ForkJoin;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Extends MessageLoop, so handleMessage runs each flow step on the loop's thread. The constructor
 * posts the first full load, and init() posts another.
 */
public class TietieDownloadManager extends MessageLoop {

    public static final String TAG = "TieTieTaskManager";

    /**
     * Message codes for handleMessage: 1 runs the whole preset and cache load, and 3 starts the
     * serial download of queued items.
     */
    private static final byte flow_init_preset_tietie = 1;
    private static final byte flow_begin_download = 3;


    /**
     * Set to 1 while initPresetTieTie runs and back to 0 at its end. It is only read for log
     * lines.
     */
    private int mCurrentState = 0;

    /**
     * Items queued by startItemDownload. The whole list is handed to
     * SingleDownloadManager.startSerialDownload.
     */
    private ArrayList<TieTieItem2> serialItems = new ArrayList<>();

    public static boolean presetLoaded;
    public static boolean toCacheLoaded;

    /**
     * volatile so that threads other than the loop thread see the value set at the end of
     * loadToCache.
     */
    public static volatile boolean cacheReady;

    List<TietieItemStatus> downloadedStatuses = new ArrayList<>();
    /**
     * Groups of asset-loaded items whose item id was not found in the filter manager's status
     * list. Returned by getRemindGroups; contains keeps each probe out of the list if an equal
     * group is already there.
     */
    private List<TietieGroup> needAddToRemindGroups = new ArrayList<>();
    /**
     * Type-4 group items and statuses from the asset load. loadPresetTietie appends them to the
     * full asset load, so the database receives both.
     */
    private List<TieTieItem2> mFirstFilterItemList = new ArrayList<>();
    private List<TietieItemStatus> mFirstFilterStateList = new ArrayList<>();
    /**
     * Parsed from groups.json by the asset filter load. loadPresetTietie parses it again only when
     * it is still empty.
     */
    private List<TietieGroup> mAllGroupFromAssetList = new ArrayList<>();
    /**
     * Database snapshots filled by loadFilterToCache. loadToCache queries the database only for
     * lists still empty, which is the case on the install-type 1 or 2 path, where
     * loadFilterToCache does not run.
     */
    private List<TieTieItem2> mNoFilterItemList = new ArrayList<>();
    private List<TietieItemStatus> mNoFilterItemStatusList = new ArrayList<>();
    private List<TietieGroup> mNoFilterGroupList = new ArrayList<>();

    private boolean isLoadFilter = false;

    /**
     * Step trace for the current init, recreated at the start of each initPresetTieTie. Parallel
     * GroupPathLoadCallback indices append to it, hence a StringBuffer.
     */
    StringBuffer sb = new StringBuffer();
    /**
     * Diagnostic counts, not reset between runs. Reported as an exception only when hadErrorLog is
     * set.
     */
    StringBuilder logMsg = new StringBuilder();

    /**
     * FALSE while initPresetTieTie runs, TRUE before and after.
     */
    private StateFlag mBusyFlag = new StateFlag(Boolean.TRUE);
    boolean hadErrorLog = false;

    /**
     * Two hours: 2*60*60*1000 = 7,200,000 ms. The static block sets it to 0 in preview and test
     * builds.
     */
    static int updateIntervalMs = 2 * 60 * 60 * 1000;
    static {
        if(AppConfig.isPreview || AppConfig.isTest) {
            updateIntervalMs = 0;
        }
        else{
            updateIntervalMs = 2 * 60 * 60 * 1000;
        }
    }

    /**
     * Posting the init message here means constructing the instance starts the full load on the
     * loop thread.
     */
    public TietieDownloadManager() {
        super(BaseApplication.getInstance(), "TieTieTaskManager");
        restart();
        Logger.catchDebug(TAG, "pavo  TieTieTaskManager  contructor");
        sendEmptyMessage(flow_init_preset_tietie);

    }
    public void init(){
        sendEmptyMessage(flow_init_preset_tietie);
    }

    public static TietieDownloadManager getInstance() {
        return DownloadManagerHolder.manager;
    }

    @Override
    protected boolean handleMessage(Message msg) {


        Logger.catchVerbose(TAG, "recvHandleMessage msg.what:" + msg.what + " start  CurrentState: " + mCurrentState);
        switch (msg.what) {
            case flow_init_preset_tietie:
                initPresetTieTie();
                // Drops init requests queued while this load ran, so several init() calls during
                // one load lead to one reload, not several.
                removeMessages(flow_init_preset_tietie);
                break;
            case flow_begin_download:
                runSerialDownload();
                break;
        }

        Logger.catchVerbose(TAG, "HandleMessage msg.what:" + msg.what + " end    CurrentState: " + mCurrentState);
        return false;
    }

    /**
     * Resets the in-memory store and home config, then loads in an order chosen by install type.
     * Markers "1" to "6" in sb time the steps; "2" to "5" are written only on the type 1 or 2
     * path.
     */
    private void initPresetTieTie(){
        mCurrentState = 1;

        Logger.catchDebug(TAG, "initPresetTieTie  ");

        TieDataStore.getInstance().clearAll();
        TieTieFilterManager.getInstance().checkForDataVersion();
        ObjectBoxManager.getInstance().getHomeConfigDao().clear();
        HomeConfigManager.getInstance().prepare();
        new CatListManager().requestCatJson();
        sb = new StringBuffer();

        mBusyFlag.set(Boolean.FALSE);

        TimeLogger logger = new TimeLogger("initPresetTieTie pavo");

        final int installType = BaseApplication.getInstance().getInstallTypeValue();

        sb.append("1 ").append(formatTimestamp()).append("#");
        // Install types 1 and 2 always rebuild from assets: type-4 groups go into memory from
        // assets first, then all asset groups are written to the database, then the rest is read
        // back into the cache.
        if (installType == 1 || installType == 2) {
            sb.append("2 ").append(formatTimestamp()).append("#");
            loadFilterFromAssetToCache();
            sb.append("3 ").append(formatTimestamp()).append("#");
            logger.lap("loadFilterFromAssetToCache");
            loadPresetTietie();
            sb.append("4 ").append(formatTimestamp()).append("#");
            logger.lap("loadPresetTietieWithParallel");

            loadToCache();
            sb.append("5 ").append(formatTimestamp()).append("#");
            logger.lap("loadToCache");
        } else {
            loadPresetTietie();
            logger.lap("0_loadPresetTietieWithParallel");

            loadFilterToCache();
            logger.lap("0_loadFilterToCache");

            loadToCache();
            logger.lap("0_loadToCache");
        }
        sb.append("6 ").append(formatTimestamp()).append("#");
        int tietieItemCount = TieTieTaskManager.countByType(TieTieTaskManager.TYPE_ITEM);
        Logger.catchDebug(TAG, "pavo item count-----" + tietieItemCount);
        // With, for example, 9 stored items, the whole sb trace is sent as the message of a
        // reported exception; 10 or more sends nothing.
        if (tietieItemCount < 10) {
            // too few items in the database: report the collected trace
            BaseApplication.getInstance().reportException(new Exception(sb.toString()));
        }

        mBusyFlag.set(Boolean.TRUE);
        mCurrentState = 0;

        logger.end();
    }

    /**
     * Parses groups.json, puts every group into TieDataStore, and loads the items of type-4 groups
     * in parallel. It attaches a matching status to each channel-supported item and adds the item
     * to its group, the store's item list and the item pool. All groups then go to the filter
     * version check, and the shared latch is counted down before the ready events are posted.
     */
    private void loadFilterFromAssetToCache(){
        Logger.catchDebug(TAG,"pavo loadFilterFromAssetToCache");
        TimeLogger logger = new TimeLogger("pavo loadFilterFromAssetToCache");

        downloadedStatuses = TieTieFilterManager.getInstance().getDownloadedAssetStatuses();
        List<TietieItemStatus> mFilterAllStatus = TieTieFilterManager.getInstance().getItemStatuses();
        logMsg.append("lFFATC:").append(mFilterAllStatus.size());
        Vector<TieTieItem2> tableTieTieFirstFilterItems = new Vector<>();
        Vector<TietieItemStatus> tableTieTieFirstFilterdStatuses = new Vector<>();
        ArrayList<TietieGroup> mFirstFilterGroupItemList = new ArrayList<>();
        logger.lap("获取分组list begin");
        //组的列表
        mAllGroupFromAssetList = TietieJsonParser.getInstance().parseGroups("assets_resources" + "/" + "groups.json");
        logMsg.append(" mAGFAL:").append(mAllGroupFromAssetList.size());
        ArrayList<TietieGroup> tableGroupItems = new ArrayList<>();
        tableGroupItems.addAll(mAllGroupFromAssetList);
        sb.append("fgs: ").append(tableGroupItems.size()).append(" ").append(formatTimestamp()).append("#");
        for (TietieGroup group1 : tableGroupItems) {
            TieDataStore.getInstance().putGroup(group1);

            if(group1.getGroup_type() == 4) {
                mFirstFilterGroupItemList.add(group1);
            }
        }
        logMsg.append(" fgi:").append(mFirstFilterGroupItemList.size());
        logger.lap("获取完分组list");

        sb.append("fgs1: ").append(mFirstFilterGroupItemList.size()).append(" ").append(formatTimestamp()).append("#");

        // Each index runs GroupItemLoadCallback, which appends into the two Vectors. Their
        // synchronized methods let parallel indices add to them.
        ForkJoin.forRange(0, mFirstFilterGroupItemList.size() - 1, 0, new GroupItemLoadCallback(this, mFirstFilterGroupItemList, tableTieTieFirstFilterItems, tableTieTieFirstFilterdStatuses));
        logger.lap("parallelRun");

        // Clearing before addAll replaces results of an earlier run. loadPresetTietie later
        // appends these lists to the database writes.
        mFirstFilterItemList.clear();
        mFirstFilterStateList.clear();
        mFirstFilterItemList.addAll(tableTieTieFirstFilterItems);
        mFirstFilterStateList.addAll(tableTieTieFirstFilterdStatuses);
        logMsg.append(" mFFIL:").append(mFirstFilterItemList.size());
        // Walks backwards so that remove(i) does not shift entries still to be visited. Groups
        // whose id is -1 are dropped before covers are preloaded.
        for (int i = mFirstFilterGroupItemList.size() - 1; i >= 0; --i) {
            if (mFirstFilterGroupItemList.get(i).getGroup_id() == -1) {
                Logger.catchVerbose(TAG, "Group items is empty ,remove :" + mFirstFilterGroupItemList.get(i).getGroup_name() + " group id:" + mFirstFilterGroupItemList.get(i).getGroup_id());
                mFirstFilterGroupItemList.remove(i);
            }
        }
        sb.append("fgs2: ").append(mFirstFilterGroupItemList.size()).append(" ").append(formatTimestamp()).append("#");
        logMsg.append(" fgi:").append(mFirstFilterGroupItemList.size());

        TieTieResUtils.preloadGroupCovers(mFirstFilterGroupItemList,"loadFilterFromAssetToCache");

        logger.lap("cachePresetGroupCoverSync");
        boolean tIL = false;
        int cS = 0;
        // Nested scan costs groups times items times statuses. The remind check sits inside the
        // group loop, so it repeats for every group, but each missing group is added once.
        for (TietieGroup group : mFirstFilterGroupItemList) {
            for (TieTieItem2 item : tableTieTieFirstFilterItems) {
                if(mFilterAllStatus.size()>0){
                    // remember the groups of items that have no known status yet
                    TietieItemStatus testStatus = new TietieItemStatus();
                    testStatus.setItemId(item.getItem_id());
                    // The probe status carries only the item id, so whether it matches depends on
                    // how TietieItemStatus.equals compares. If mFilterAllStatus is empty, no
                    // remind groups are recorded.
                    if (!mFilterAllStatus.contains(testStatus)){
                        TietieGroup testGroup = new TietieGroup();
                        testGroup.setGroup_id(item.getGroupID());
                        if(!needAddToRemindGroups.contains(testGroup)){
                            needAddToRemindGroups.add(testGroup);
                        }
                    }
                }

                // An item is attached only when its group id equals this group's and its channel
                // is supported. The first status with the same item id wins and break moves on.
                // For example, item 42 with statuses 41, 42, 42 gets the second entry.
                if (group.getGroup_id() == item.getGroup_id() && item.isChannelSupported()) {
                    for (TietieItemStatus status : tableTieTieFirstFilterdStatuses) {
                        if (item.getItem_id() == status.getItemId()) {
                            item.setTietieItemStatus(status);
                            item.setGroupSeq(group.getGroup_seq());
                            // cS counts attached items and tIL records whether any was attached.
                            // Both are only written to logMsg.
                            cS ++;
                            TieDataStore.getInstance().putGroupItemId(group, item.getItem_id());
                                TieDataStore.getInstance().addItem(item);
                                TieDataStore.getInstance().getItemPool().addIfAbsent(item);
                            tIL = true;
                            break;
                        }
                    }
                }
            }
        }
        logMsg.append(" tIL:").append(tIL).append(" cS:").append(cS);

        isLoadFilter = true;

        logger.lap("添加到内存");

        TieDataStore.getInstance().logStats();

        TieTieFilterManager.getInstance().onCheckFilterVersion(tableGroupItems);
        // Exactly one of this method and loadFilterToCache runs per initPresetTieTie, so each init
        // counts the latch down once.
        SyncLatchHolder.getInstance().getLatch().countDown();
        logger.lap("onCheckFilterVersion");

        logMsg.append(" gi:").append(tableGroupItems.size());
        sb.append("fgs21: ").append(TieDataStore.getInstance().getItems().size()).append(" ").append(formatTimestamp()).append("#");
        TieDataStore.getInstance().init();
        Logger.catchDebug(TAG, "pavo EventFilterTietieUpdate;--mNeedAdd2UpdateRemindDownloadedGroupList--"+needAddToRemindGroups.toString());
        EventBus.post(new EventTietieItemState());

        // The sticky update event is posted here only when the filter manager needs no update and
        // home config can be skipped.
        if(!TieTieFilterManager.isNeedUpdate && HomeConfigManager.getInstance().canSkipHomeConfig()) {
            EventBus.postSticky(new EventTietieItemUpdate());
        }
        sb.append("fgsover ").append(formatTimestamp()).append("#");

        logger.end();
    }


    /**
     * Only type-4 items are changed. isSaveAsset becomes 1 when the first image path is bundled
     * and 2 otherwise. mDownStatus becomes 1 for auto-download items and 2 otherwise. For example,
     * an auto-download item whose first image is not bundled ends with isSaveAsset 2 and
     * mDownStatus 1. The status is attached while images are read and detached before returning.
     */
    final void applyItemStatus (final TieTieItem2 item, TietieItemStatus will2Apply) {
        if(item.getGroupType() == 4) {
            will2Apply.isSaveAsset = 1;
            will2Apply.mDownStatus = item.isAutoDownload() ? 1 : 2;
            item.setTietieItemStatus(will2Apply);
            String firstImage = "";
            List<String> images = item.getImages();
            boolean firstIsLocal = false;
            // Only the first image is examined because the loop breaks after one pass. An empty
            // list leaves firstIsLocal false, giving isSaveAsset 2.
            for (String path : images) {
                firstImage = path;
                Logger.catchInfo(TAG, "item name=" + item.getItemName() + " Images=" + firstImage);
                firstIsLocal = FileUtils.isBundled(path);
                break;
            }
            if (firstIsLocal) {
                will2Apply.isSaveAsset = 1;
                will2Apply.mDownStatus = !item.isAutoDownload() ?
                        2 : 1;
                Logger.catchInfo(TAG, "打在包内但是上版假下载的滤镜 item name=" + item.getItemName());
            } else {
                will2Apply.isSaveAsset = 2;
                will2Apply.mDownStatus = !item.isAutoDownload() ?
                        2 : 1;
            }
            item.setTietieItemStatus(null);
        }
    }


    public void logBegin() {
        Logger.catchVerbose(TAG, "begin() :mCurrentState:" + mCurrentState);
    }

    /**
     * Queues an auto-download item with its status; loadToCache starts the serial download of the
     * queue.
     */
    synchronized void startItemDownload(TieTieItem2 item, TietieItemStatus status) {
        item.setTietieItemStatus(status);
        serialItems.add(item);
    }

    private void requestSerialDownload() {
        // No serial download is started in the Zenlabex build.
        if(!AppConfig.isZenlabex()) {
            // Posting flow_begin_download makes the download start later from handleMessage on the
            // loop thread, not inside loadToCache.
            sendEmptyMessage(flow_begin_download);
        }
    }

    private void runSerialDownload() {
        SingleDownloadManager.startSerialDownload(serialItems);
    }

    /**
     * Rebuilds the database from assets when the install type is 1 or 2, or when the database has
     * no items; otherwise it only sets presetLoaded. It clears the database, loads every asset
     * group's items in parallel, appends the type-4 results kept from the asset filter load, and
     * writes statuses, items and groups.
     */
    private void loadPresetTietie() {
        logMsg.append(" <lPTWP>");
        TimeLogger logger = new TimeLogger("pavo loadPresetTietieWithParallel");
        int localTietieItemCount = TieTieTaskManager.countByType(TieTieTaskManager.TYPE_ITEM);
        logger.lap("getTieTieItemsCount");
        int installType = BaseApplication.getInstance().getInstallTypeValue();
        Logger.catchVerbose(TAG, "pavo local tietie item count: " + localTietieItemCount + " installType: " + installType);
        sb.append("lpw1: ").append(localTietieItemCount).append(" ").append(installType).append(" ").append(formatTimestamp()).append("#");
        logMsg.append(" iT:").append(installType).append(" ttIC:").append(localTietieItemCount);
        if (localTietieItemCount == 0 || installType == 1 || installType == 2) {

            // Reaching this point with another install type means the database was empty. That is
            // flagged so loadToCache reports logMsg.
            if(installType != 1 && installType != 2) {
                hadErrorLog = true;
                logMsg.append(" ").append("nU2B:true");
            }
            TieTieTaskManager.clearAll();
            Vector<TieTieItem2> tableTieTieItems = new Vector<>();
            Vector<TietieItemStatus> tableTieTieStatuses = new Vector<>();
            //组的列表
            ArrayList<TietieGroup> tableGroupItems = new ArrayList<>();
            // Reuses groups parsed by loadFilterFromAssetToCache. On the other install path the
            // list is still empty, so groups.json is parsed here.
            if (mAllGroupFromAssetList.size() == 0) {
                mAllGroupFromAssetList = TietieJsonParser.getInstance().parseGroups("assets_resources" + "/" + "groups.json");
            }

            logMsg.append(" mAFGAL:").append(mAllGroupFromAssetList.size());
            logger.lap("parseGroupInfoFromFile");

            // Written before any group is copied into tableGroupItems, so lpw2 always records 0.
            sb.append("lpw2: ").append(tableGroupItems.size()).append(" ").append(formatTimestamp()).append("#");

            Logger.catchDebug(TAG, "pavo test->mFirstFilterItemList.size->" + mFirstFilterItemList.size());

            for (TietieGroup group1 : mAllGroupFromAssetList) {
                tableGroupItems.add(group1);
            }
            logMsg.append(" gi:").append(tableGroupItems.size());
            //加载全部分组
            ForkJoin.forRange(0, tableGroupItems.size() - 1, 0, new GroupPathLoadCallback(this, tableGroupItems, tableTieTieStatuses,tableTieTieItems));
            logger.lap("parallelRun");

            // These lists hold what loadFilterFromAssetToCache left, which is nothing if that
            // method has not run.
            tableTieTieItems.addAll(mFirstFilterItemList);
            tableTieTieStatuses.addAll(mFirstFilterStateList);

            Logger.catchDebug(TAG,"pavo mFirstFilterItemList滤镜的list->"+mFirstFilterItemList.size());
            Logger.catchDebug(TAG,"pavo mFirstFilterItemStatusList非滤镜的list->"+mFirstFilterStateList.size());
            Logger.catchDebug(TAG,"pavo 存入数据库的item总的list->"+tableTieTieItems.size());
            Logger.catchDebug(TAG,"pavo 存入数据库的status总的list->"+tableTieTieStatuses.size());

            //移除解析之后的空组
            logMsg.append(" gi:").append(tableGroupItems.size());
            // Backward walk so that remove(i) keeps the remaining indexes valid. The pruned list
            // is used only for cover caching below.
            for (int i = tableGroupItems.size() - 1; i >= 0; --i) {
                if (tableGroupItems.get(i).getGroup_id() == -1) {
                    Logger.catchVerbose(TAG, "Group items is empty ,remove :" + tableGroupItems.get(i).getGroup_name() + " group id:" + tableGroupItems.get(i).getGroup_id());
                    tableGroupItems.remove(i);
                }
            }
            sb.append("lpw3: ").append(tableGroupItems.size()).append(" ").append(formatTimestamp()).append("#");
            logger.lap("remove invalid group");

            TieTieResUtils.cacheGroupCovers(tableGroupItems,"loadPresetTietieWithParallel");

            logger.lap("cachePresetCoverAsync");
            Logger.catchVerbose(TAG, "loadPresetTietieWithParallel tableGroupItems: " + tableGroupItems.size() + "  tableitems:" + tableTieTieItems.size() + "  tableStatusItems:" + tableTieTieStatuses.size());
            sb.append("lpw4 over : ").append(" gs").append(tableGroupItems.size()).append("  ti").append(tableTieTieItems.size()).append("  ts:").append(tableTieTieStatuses.size()).append(" ").append(formatTimestamp()).append("#");
            logMsg.append(" tS:").append(tableTieTieStatuses.size()).append(" ti:").append(tableTieTieItems.size()).append(" mAGFAL:").append(mAllGroupFromAssetList.size());

            // Statuses, items and groups are written in that order. Each failure is logged and
            // marked in sb, but the later writes still run.
            if (!TieTieTaskManager.addStatuses(tableTieTieStatuses)) {
                Logger.catchError(TAG, "addTieTieItemsStatusToDB error");
                sb.append("lpw4 sdb: ").append(" ").append(formatTimestamp()).append("#");
            }

            logger.lap("addTieTieItemsStatusToDB, " + tableTieTieStatuses.size());

            if (!TieTieTaskManager.addItems(tableTieTieItems)) {
                Logger.catchError(TAG, "addTieTieItemsToDB error");
                sb.append("lpw4 tdb: ").append(" ").append(formatTimestamp()).append("#");
            }
            logger.lap("addTieTieItemsToDB "+ tableTieTieItems.size());

            if (!TieTieTaskManager.addGroups(mAllGroupFromAssetList)) {
                Logger.catchError(TAG, "addTieGroupsToDB error");
                sb.append("lpw4 gdb: ").append(" ").append(formatTimestamp()).append("#");
            }
            logger.lap("addTieGroupsToDB "+ mAllGroupFromAssetList.size());

            // The filter manager is asked to save only when a merge is pending and no database
            // write has finished or is running.
            if(TieTieFilterManager.isMergePending && !TieTieFilterManager.isDbWritten && !TieTieFilterManager.isWritingDb){
                TieTieFilterManager.getInstance().saveToDatabase(" 数据库->内存 初始化完成之后TietieTaskManager ");
            }
            logger.end();

        }
        Logger.catchDebug(TAG,"pavo logMsg->"+logMsg.toString());
        presetLoaded = true;
    }

    /**
     * Database counterpart of the asset filter load. It reads all groups, statuses and items and
     * keeps them in the mNoFilter lists for loadToCache. It stores only type-4 groups and adds
     * each type-4, channel-supported item that has a matching status. It then runs the version
     * check, the latch and the events as the asset path does.
     */
    private void loadFilterToCache() {
        TimeLogger logger = new TimeLogger("pavo loadFilterToCache");
        mNoFilterGroupList = TieTieTaskManager.getGroups();
        List<TietieGroup> tableGroupItems = new ArrayList<>();
        tableGroupItems.addAll(mNoFilterGroupList);
        logger.lap("数据库获取所有Group的list");
        mNoFilterItemStatusList = TieTieTaskManager.getStatuses();
        logger.lap("数据库获取所有Status的list");
        logger.lap("cachePresetGroupCoverAsync");
        mNoFilterItemList = TieTieTaskManager.getItems();
        logger.lap("数据库获取所有Item的list");

        for (TietieGroup group : tableGroupItems) {
            if(group.getGroup_type() == 4) {
                TieDataStore.getInstance().putGroup(group);
            }
        }
        for (final TieTieItem2 item : mNoFilterItemList) {
            // Items whose group is missing from the store or is not type 4 are skipped. The first
            // status with the same item id is attached.
            TietieGroup currentGroup = TieDataStore.getInstance().getGroup(item.getGroup_id());

            if (currentGroup != null && currentGroup.getGroup_type() == 4) {
                for (TietieItemStatus status : mNoFilterItemStatusList) {
                    if (item.getItem_id() == status.getItemId() && item.isChannelSupported()) {
                        item.setTietieItemStatus(status);
                        item.setGroupSeq(currentGroup.getGroup_seq());
                        TieDataStore.getInstance().addItem(item);
                        TieDataStore.getInstance().putGroupItemId(currentGroup, item.getItem_id());
                        TieDataStore.getInstance().getItemPool().addIfAbsent(item);
                        break;
                    }
                }
            }
        }
        isLoadFilter = true;

        logger.lap("添加到内存");

        TieTieFilterManager.getInstance().onCheckFilterVersion(tableGroupItems);
        SyncLatchHolder.getInstance().getLatch().countDown();
        logger.lap("onCheckFilterVersion");

        TieDataStore.getInstance().init();
        Logger.catchDebug(TAG,"发送EventTietieReady;");
        EventBus.post(new EventTietieItemState());

        if(!TieTieFilterManager.isNeedUpdate && HomeConfigManager.getInstance().canSkipHomeConfig()) {
            EventBus.postSticky(new EventTietieItemUpdate());
        }

        logger.end();
    }

    private void loadToCache() {
        logMsg.append(" <lTC>");
        TimeLogger logger = new TimeLogger("pavo loadToCache");
        logger.lap("begin");
        TieDataStore.getInstance().logStats();
        sb.append("ltc0 ").append(formatTimestamp()).append("#");
        toCacheLoaded = true;
        logMsg.append(" mNGL:").append(mNoFilterGroupList.size());
        // Lists already filled by loadFilterToCache are reused. Otherwise each empty list is read
        // from the database here.
        if (mNoFilterGroupList.size() == 0) {
            mNoFilterGroupList = TieTieTaskManager.getGroups();
        }
        for (TietieGroup group : mNoFilterGroupList) {
            // The hasGroup check keeps type-4 groups already stored by the filter load rather than
            // replacing them.
            if(!TieDataStore.getInstance().hasGroup(group.getGroup_id())) {
                TieDataStore.getInstance().putGroup(group);
            }
        }
        logger.lap("getGroup");
        if (mNoFilterItemStatusList.size() == 0) {
            mNoFilterItemStatusList = TieTieTaskManager.getStatuses();
        }
        logger.lap("getStatus list");
        if (mNoFilterItemList.size() == 0) {
            mNoFilterItemList = TieTieTaskManager.getItems();
        }
        logMsg.append(" mNGL:").append(mNoFilterGroupList.size()).append(" mNFISL:").append(mNoFilterItemStatusList.size()).append(" mNFIL:").append(mNoFilterItemList.size());
        logger.lap("getItemList");

        sb.append("ltc1: ").append(mNoFilterItemStatusList.size()).append(" ").append(mNoFilterGroupList.size()).append(" ").append(mNoFilterItemList.size()).append(" ").append(formatTimestamp()).append("#");
        Logger.catchDebug(TAG,"pavo status数量--"+mNoFilterItemStatusList.size()+"--贴纸--"+mNoFilterItemList.size());

        for (final TieTieItem2 item : mNoFilterItemList) {
            boolean isDelete = false;
            // The first status with a matching item id decides deletion. An item without one
            // counts as not deleted and gets a fresh status below.
            for (TietieItemStatus status : mNoFilterItemStatusList) {
                if (status.getItemId() == item.getItem_id()) {
                    isDelete = status.isDelete();
                    item.setTietieItemStatus(status);
                    break;
                }
            }

            // Deleted and channel-unsupported items are left out of the store and pool entirely.
            if (!isDelete && item.isChannelSupported()) {
                TieDataStore.getInstance().addItemToGroup(item);
                if(item.getTietieItemStatus() == null) {
                    item.setTietieItemStatus(new TietieItemStatus(item.getGroup_id(), item.getItem_id()));
                }
                // An item reporting download status 3 gets mDownStatus 2 on its in-memory status.
                if (item.getDownloadStatus() == 3) {
                    item.getTietieItemStatus().mDownStatus = 2;
                }
                TieDataStore.getInstance().getItemPool().addIfAbsent(item);
            }
        }
        logger.lap("添加到内存");
        sb.append("ltc3 ").append(formatTimestamp()).append("#");

        // Recent items come from the home config table and are matched against the item pool just
        // filled.
        List<TietieRecentItem> historyItemList = TieTieTaskManager.getHomeConfigs();

        List<String> deleteItemList = new ArrayList<>();
        for (TietieRecentItem configItem : historyItemList) {
            TieTieItem2 tietieItem = TieDataStore.getInstance().getItemPool().getItem(configItem.getItemId());
            // A recent entry is kept only if its item is in the pool and the URL still equals the
            // stored one. For example, id 7 whose URL changed is queued for deletion from
            // HomeConfigDao.
            if(tietieItem !=null && tietieItem.getItem_url().equals(configItem.getItemUrl())){
                TieDataStore.getInstance().addItemIdToDefaultGroup(configItem.getItemId());
            }
            else{
                deleteItemList.add(String.valueOf(configItem.getItemId()));
            }
        }
        sb.append("ltc4 ").append(formatTimestamp()).append("#");
        Logger.catchDebug(TAG,"最近使用需要删除的："+deleteItemList.size());
        TieTieTaskManager.deleteItemIds(deleteItemList, HomeConfigDao.class);
        Logger.catchDebug(TAG,"最近使用的贴贴数量："+historyItemList.size());

        TieDataStore.getInstance().cleanupEmptyGroups();
        TieDataStore.getInstance().mirrorHotStickers();

        sb.append("ltc5 ").append(formatTimestamp()).append("#");
        // A download is requested only when something was queued. The request is posted, so it
        // runs on the loop thread after this init returns.
        if(!serialItems.isEmpty()){
            requestSerialDownload();
        }
        TieDataStore.getInstance().logStats();
        cacheReady = true;
        Logger.catchDebug(TAG,"pavo loadToCache 执行完成。"
                +"isMergeOver--"+TieTieFilterManager.isMergePending
                +"--isSaveSqlOver--"+TieTieFilterManager.isDbWritten
                +"--isMergeSqlRunning--"+TieTieFilterManager.isWritingDb);
        // hadErrorLog is set in loadPresetTietie when the database was found empty on an install
        // type other than 1 or 2.
        if(hadErrorLog){
            Logger.catchDebug(TAG,"pavo !!!!!!!!!!!!!!!!!!!!!!!!Error logMsg->"+logMsg.toString());
            BaseApplication.getInstance().reportException(new Exception(logMsg.toString()));
        }

        EventBus.postSticky(new EventTietieItemShowIcon(35));
        logger.end();
    }

    /**
     * kk is the hour from 1 to 24, so 14:05:09.042 formats as 14_05_09_042 and a time just after
     * midnight starts with 24. A new formatter is made on each call because SimpleDateFormat is
     * not thread-safe, and parallel callbacks call this method.
     */
    final String formatTimestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("kk_mm_ss_SSS", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * Returns the live list, so callers see groups added by later loads.
     */
    public List<TietieGroup> getRemindGroups(){
        return needAddToRemindGroups;
    }

    /**
     * Becomes true once either filter load has stored its items and is never set back to false.
     */
    public boolean isFilterLoaded(){
        return isLoadFilter;
    }
}
