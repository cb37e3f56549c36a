/*
 * Runs the app's startup work. preloadOnStart does the UI-thread setup: install marks, push
 * enabling, TietieDownloadManager init, a language check, the face license check and EGL warm-up.
 * startPreloadTasks then launches three background jobs: LoadTaskJob, FilterFolderSizeJob and
 * LoadMuglifeModelJob. The static fields are shared with those jobs: FilterFolderSizeJob reads
 * filterCacheLimit and filterSortComparator. muglifeCacheLatch is cleared before the model job
 * starts and set by that job, so awaitCacheFinish can block until the model load is over.
 */
package zenlabex.vilo.im.ui.startguide.update;

import android.content.Context;
import android.view.TextureView;

import caldaren.vilo.im.gpuimagemodule.filter.face.FaceDetector;
import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.takevideomodule.draft.model.DraftItem;
import caldaren.vilo.im.takevideomodule.draft.DraftManager;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.tietiedatamodule.download.CacheFileEntry;
import caldaren.vilo.im.tietiedatamodule.filter.TietieDownloadManager;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.solreno.DispatchQueue;
import com.solreno.GPUImageContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import zenlabex.vilo.im.config.UrlConfig;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.logic.push.PushLogicHolder;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsCore;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.logging.TimeLogger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.latch.BooleanLatch;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class PreLoadTaskController {
    private static String TAG = "PreLoadTaskController";

    public static long lastTaskTime;

    /**
    * 说明：滤镜缓存的上限
    */
    static long filterCacheLimit = 800L*1024L*1024L;
    /**
    * 说明：muglife模型文件是否缓存完毕
    */
    static BooleanLatch muglifeCacheLatch = new BooleanLatch(true);

    /**
     * 按修改时间从旧到新排序缓存文件
     */
    static Comparator<CacheFileEntry> filterSortComparator = (lhs, rhs) -> {
        if (CaldaRenUtil.isValid(lhs) && CaldaRenUtil.isValid(rhs)) {
            return Long.compare(lhs.getModifiedTime(), rhs.getModifiedTime());
        }
        return 0;
    };

    /**
     * 说明：APP 启动后，UI线程加载的任务
     */
    public static void preloadOnStart(Context context, TextureView textureView) {
        // One try covers every step, so an exception in any step skips all later ones and is only
        // logged.
        try {
            TimeLogger logger = new TimeLogger(TAG, "doLoadUITask");

            // Install type 1, logged as new in handleInstallType, reports a statistics event
            // carrying the device key.
            if (ZenlabexApp.getInstallType() == 1) {
                Logger.catchWarn(TAG, "initStartVideoView");
                logger.lap("initPrefer");
                YoyoStatisticsAgent
                        .reportWithPairs(21001, "agent", YoyoStatisticsCore.getDeviceKey());
            }

            if (UrlConfig.getUploadServerIndex() == 0) {
                PushLogicHolder.getInstance(BaseApplication.getInstance()).getPushLogic().setEnabled(true);
            }

            // Writes the flag that FilterGroupPresenter reads to decide whether saved assets count
            // as pending.
            markUserNewOrUpdate();
            //启动贴贴校验
            TietieDownloadManager.getInstance().init();
            //检查语言
            syncLanguage();

            FaceDetector.checkLicense();

            // Creates the shared EGL core on the shared dispatch queue rather than on this thread.
            DispatchQueue.runOnSharedQueueSync(new Runnable() {
                @Override
                public void run() {
                    //预初始化shareEglCore
                    GPUImageContext.getInstance().getEglCore();
                }
            });



        } catch (Exception e) {
            Logger.catchException(TAG, e);
        }
    }

    /**
     * 说明：APP 首页启动后，所要加载的任务
     */
    public static void startPreloadTasks() {
        // Each job runs through JobExecutor; only the muglife load is tracked, through
        // muglifeCacheLatch.
        JobExecutor.execute(new LoadTaskJob(), "doLoadTask_job");
        startFilterFolderSizeJob();
        startMuglifeModelLoad();
    }

    private static void startMuglifeModelLoad(){
        // Cleared before the job is queued, so a waiter arriving between these two calls still
        // blocks.
        muglifeCacheLatch.set(false);
        JobExecutor.execute(new LoadMuglifeModelJob(), "doLoadMuglifeModelTask_job");
    }

    /**
     * On interrupt the error is logged and the method returns, possibly before the load has
     * finished.
     */
    public static void awaitCacheFinish(){
        try {
            muglifeCacheLatch.await();
            Logger.catchVerbose(TAG, "jdoe waitCacheFinish end");
        } catch (InterruptedException e) {
            Logger.catchError(TAG, "jdoe InterruptedException:" + e);
        }
    }

    /**
     * 说明：增加一个后台任务，对所有滤镜资源进行排序，当滤镜资源的大小占用内存超过一定值，自动删除不常用的滤镜
     */
    private static void startFilterFolderSizeJob(){
        JobExecutor.execute(new FilterFolderSizeJob(), "getFilterFolderSize_job");
    }

    /**
     * 说明： 用户是新安装或升级安装APP的标记
     */
    public static void handleInstallType() {
        // Type 0 resets the first-run and beauty-adjust flags and starts the share-title and H5
        // jobs. Type 1 marks a first run, type 2 marks an update, and other values do nothing.
        switch (ZenlabexApp.getInstallType()) {
            case 0:
                HomeFilterBase.putBoolean("is_app_first_run", false);
                HomeFilterBase.putBoolean("is_send_home_beauty_adjust", false);
                HomeFilterBase.putBoolean("is_send_edit_beauty_adjust", false);

                Logger.catchInfo(TAG, "YOYO_INSTALL_TYPE_NORMAL");
                updateShareTitle();
                startHotVideoH5Update();
                break;
            case 1:
                Logger.catchInfo(TAG, "YOYO_INSTALL_TYPE_NEW");
                HomeFilterBase.putBoolean("is_app_update", false);
                HomeFilterBase.putBoolean("is_app_first_run", true);
                break;
            case 2:
                Logger.catchInfo(TAG, "YOYO_INSTALL_TYPE_UPDATE");
                HomeFilterBase.putBoolean("is_app_update", true);
                break;
        }
    }

    /**
     * 说明：清理视频缓存
     */
    public static void cleanVideoCache() {
        // Deletes every file in the video folder whose name is not a draft's media name,
        // shootcache.yuv or temp_npa; matching is exact and case-sensitive. With no drafts, only
        // the two fixed names survive.
        try {
            List<DraftItem> items = DraftManager.getInstance().queryAllDrafts();
            ArrayList<String> videos = new ArrayList<>();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    videos.add(items.get(i).getMediaName());
                }
            }
            videos.add("shootcache.yuv");
            videos.add("temp_npa");
            String videopath = MediaFileSystem.getVideoDir() + File.separator;
            Logger.catchVerbose(TAG, "videopath :  " + videopath);
            File file = new File(videopath);
            if (file == null) {
                Logger.catchError(TAG, "videopath == null");
                return;
            }
            // One listing is taken before the loop, so the name checked and the file deleted are
            // always the same entry.
            File[] files = file.listFiles();
            if (files == null) {
                Logger.catchError(TAG, "videopath.list() == null");
                return;
            }
            for (int i = files.length - 1; i >= 0; i--) {
                String name = files[i].getName();
                if (videos.contains(name)) {
                    Logger.catchVerbose(TAG, "contains true: " + name);
                } else {
                    Logger.catchWarn(TAG, "contains false: " + name + " fullname: " +
                            files[i].getAbsolutePath());
                    FileUtils.deleteFile(files[i]);
                }
            }
        } catch (Exception e) {
            Logger.catchException(TAG, e);
        }
    }

    /**
     * 说明：分享的标题更新
     */
    public static void updateShareTitle() {
        // Test builds only log a warning; the job is queued either way.
        if (BaseApplication.isTestVersion) {
            Logger
                    .catchWarn(TAG,
                            "测试版本， 不进行版本更新提示");
        }
        JobExecutor.execute(new VersionUpdateTask(), "updateShareTitle");
    }

    /**
    * 说明：启动视频贴推荐更新任务
    */
    public static void startHotVideoH5Update() {
        JobExecutor.execute(new H5UpdateTask(), "hot_video_h5_update_job");
    }

    /**
     * Re-runs TietieDownloadManager init when the language differs, ignoring case, from the stored
     * one, e.g. stored en and now zh. An empty stored value skips the re-run. The current code is
     * stored every time.
     */
    private static void syncLanguage() {
        String languageCode = AppConfig.getLanguageCode();
        String lastLanguage = HomeFilterBase.getString("preference_last_language", "");
        Logger.catchInfo(TAG, "language_code=" + languageCode + "lastLanguage=" + lastLanguage);
        if (!lastLanguage.equalsIgnoreCase("") && !lastLanguage.equalsIgnoreCase(languageCode)) {
            Logger.catchInfo(TAG, "update tietie");
            TietieDownloadManager.getInstance().init();
        }
        HomeFilterBase.putString("preference_last_language", languageCode);
    }

    /**
     * Writes the flag only while it is still 0: install type 1 stores 1, type 2 stores 2, and any
     * other type leaves 0 so a later start can set it.
     */
    private static void markUserNewOrUpdate() {
        int flag = HomeFilterBase.getInt("mark_tietie_user_new_or_update", 0);
        if (flag == 0 && !"2.3.6".equals("1.4.5"))
        {
            if (ZenlabexApp.getInstallType() == 1) {
                HomeFilterBase.putInt("mark_tietie_user_new_or_update", 1);
            } else if (ZenlabexApp.getInstallType() == 2) {
                HomeFilterBase.putInt("mark_tietie_user_new_or_update", 2);
            }
        }
    }
}
