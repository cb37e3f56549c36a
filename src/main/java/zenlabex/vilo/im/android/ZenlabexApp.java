/*
 * Sets up the app's global services once per main process. onCreate returns early in processes
 * whose name contains :mini or differs from the package name. In the main process it fixes build
 * constants, moves the old data folder, opens storage and logging, and classifies the launch
 * against the stored build number. It then configures analytics, fonts, networking, image loading,
 * downloads and sharing, and starts preload tasks. Static fields hold the single instance, the
 * install type and a foreground flag that activities and memory callbacks update. Process exit,
 * memory trimming and crash reporting are also routed through here.
 */
package zenlabex.vilo.im.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import caldaren.vilo.im.core.config.AppConfigBuilder;
import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.tietiedatamodule.filter.TieTieFilterManager;
import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;
import caldaren.vilo.im.util.CaldaRenUtil;
import caldaren.vilo.im.util.NetworkChangeMonitor;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.taobao.sophix.SophixManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.vallaria.jni.avffmpeg.YoYoAV;
import com.vallaria.yoyosang.common.jni.KernelJni;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.base.media.BuglyInitializer;
import zenlabex.vilo.im.base.leak.BlockCanaryInstaller;
import zenlabex.vilo.im.base.leak.DebugMonitorLauncher;
import zenlabex.vilo.im.base.leak.LeakWatcher;
import zenlabex.vilo.im.db.ZenlabexDatabaseHelper;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.config.UrlConfig;
import zenlabex.vilo.im.config.scheduler.Scheduler;
import zenlabex.vilo.im.logic.thirdparty.facebook.FacebookShare;
import zenlabex.vilo.im.logic.thirdparty.googlemap.GoogleMapWrapper;
import zenlabex.vilo.im.ui.startguide.update.PreLoadTaskController;
import zenlabex.vilo.im.ui.startguide.holder.StartGuideHolder;

import re.vilo.framework.config.Config;
import re.vilo.framework.database.DataBaseManager;
import re.vilo.framework.logging.LogRecorder;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.NetworkListener;
import re.vilo.framework.network.NetworkManager;
import re.vilo.framework.network.okhttp.OkHttpManager;
import re.vilo.framework.network.okhttp.interceptor.HeaderInterceptor;
import re.vilo.framework.network.okhttp.ssl.SslSettings;
import re.vilo.framework.network.okhttp.ssl.SslUtils;
import re.vilo.framework.release.Releasable;
import re.vilo.framework.release.ReleaseManager;
import re.vilo.framework.ui.ActivityStack;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.CommandResult;
import re.vilo.framework.prefs.Preferences;
import re.vilo.framework.utils.ShellUtils;

public class ZenlabexApp extends BaseApplication {

    private static String TAG = "ZenlabexApp";
    /**
     * Assigned in the constructor, so getInstance returns this object from the moment the
     * framework creates the application, before onCreate runs.
     */
    private static ZenlabexApp instance;
    /**
     * Holds 0, 1 or 2 as chosen in onCreate; getInstallTypeText maps any other value to its
     * default label.
     */
    private static int installType = 0;
    /**
     * Preference key under which saveDexSha1 stores the digest.
     */
    private String DEX2_SHA1_KEY = "KEY_DEX2_SHA1";
    /**
     * Set true by MainActivity.onResume and false by onTrimMemory at TRIM_MEMORY_UI_HIDDEN.
     */
    private static boolean foreground;

    public static ZenlabexApp getInstance() {
        return instance;
    }

    public ZenlabexApp() {
        instance = this;

    }

    public static boolean isForeground() {
        return foreground;
    }

    public static void setForeground(boolean foreground) {
        ZenlabexApp.foreground = foreground;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // debugMode and the CDN proxy flag are set before the process checks, so secondary
        // processes also get these values.
        debugMode = false;
        KernelJni.enableProxyCdn = false;
        // Secondary processes stop here and skip every initialization step below.
        if (isMiniProcess()) {
            Logger.catchVerbose("ReApp_loadDex", "mini process return");
            return;
        }
        if (isIgnoredProcess()) {
            return;
        }
        SophixManager.getInstance().queryAndLoadNewPatch();
        initConstants();
        debugMode = "2.3.6".contains("debug");
        PreLoadTaskController.lastTaskTime = System.currentTimeMillis();
        long current = System.currentTimeMillis();
        // The old data directory is moved before ObjectBox, the database and logging are set up,
        // and the time the move took is logged in milliseconds.
        moveOldRes();
        Logger.logDebug("tomo time->" + (System.currentTimeMillis() - current));
        ObjectBoxManager.getInstance().init(this);

        BlockCanaryInstaller.install();
        LeakWatcher.install(this);
        initLogging();
        initDatabase();
        UrlConfig.version = "2.3.6";
        UrlConfig.timeout = 72881;
        // The stored build is compared with 72881. Example: with no stored value (-1) the launch
        // gets type 1. A stored 72000 gives type 2. Both of these cases store 72881, so the next
        // launch finds an equal value and gets type 0. A stored value above 72881, a stored 0 or
        // one below -1 matches no branch, so installType keeps its current value and nothing is
        // stored.
        int lastBuild = StartGuideHolder.getInt("preference_last_app_build", -1);
        if (UrlConfig.timeout == lastBuild) {
            //正常启动
            setInstallType(0);
        } else if (UrlConfig.timeout > lastBuild && lastBuild > 0) {
            // 覆盖安装
            TieTieFilterManager.getInstance().refreshAssetStatuses();
            setInstallType(2);
            StartGuideHolder.putInt("preference_last_app_build", UrlConfig.timeout);
        } else if (-1 == lastBuild) {
            TieTieFilterManager.getInstance().refreshAssetStatuses();
            setInstallType(1);
            StartGuideHolder.putInt("preference_last_app_build", UrlConfig.timeout);
        }

        YoyoStatisticsAgent.getInstance();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("installtype", getInstallTypeText());

        initAnalytics(true);

        uk.co.chrisjenx.calligraphy.CalligraphyConfig.initDefault(new uk.co.chrisjenx.calligraphy.CalligraphyConfig.Builder().setDefaultFontPath("fonts/Helvetica-Neue-CE-55-Roman.ttf").setFontAttrId(R.attr.fontPath).build());

        // initOkHttp reads the secondary catch value set here for its HeaderInterceptor, so these
        // lines must stay before initOkHttp.
        Config.getInstance().setDefaultCatch(UrlConfig.version);
        Config.getInstance().setSecondaryCatch("Android_2.3.6");
        KernelJni.setConfigureJniEnvironment(this);

        // 获取网络状况
        NetworkManager.getInstance().setListener(new NetworkChangeMonitor());

        initOkHttp();
        initImageLoader();

        Scheduler.getInstance().start();
        // Downloads use a plain URL connection with a 30 s connect timeout and a 120 s read
        // timeout, and they bypass any system proxy.
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration().connectTimeout(30000).readTimeout(120000)
                .proxy(Proxy.NO_PROXY))).commit();

        increaseHeapSize();
        re.vilo.framework.anim.Config.showFps = false;
        re.vilo.framework.anim.Config.defaultFrameDelay = 100;
        Logger.catchVerbose(TAG, "Reapp OnCreate over");
        DebugMonitorLauncher.launch();
        initShareSdk();

        // Preload tasks start last, once networking, image loading, scheduling and sharing are
        // configured.
        PreLoadTaskController.startPreloadTasks();
    }

    /**
     * Moves the old Android data directory to the new external root with a shell mv. An invalid
     * new path, or a non-zero exit code with its error output, is collected in the builder and
     * reported once through reportException. A missing old directory is only logged.
     */
    private void moveOldRes() {
        boolean hasError = false;
        StringBuilder builder = new StringBuilder("copyOldResError->");
        String oldPath = AppDirectoryHelper.getAndroidDataPath();
        String newPath = AppDirectoryHelper.getExternalRoot();
        if (!CaldaRenUtil.isValid((Object) newPath)) {
            hasError = true;
            builder.append("新路径创建失败");
        } else {
            File file = new File(oldPath);
            if (file.exists()) {
                String command = "mv " + oldPath + " " + newPath;
                Logger.logDebug("tomo command->" + command);
                CommandResult result = ShellUtils.runCommand(command, false);
                if (result.exitCode != 0) {
                    hasError = true;
                    builder.append("c:").append(result.exitCode);
                    builder.append("s:").append(result.errorOutput);
                }
            } else {
                Logger.logDebug("tomo 不存在");
            }
        }
        if (hasError) {
            // The app context is cast to BaseApplication; a context of another type would throw
            // ClassCastException here.
            BaseApplication baseApplication = (BaseApplication) BaseApplication.getAppContext();
            baseApplication.reportException(new Exception(builder.toString()));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Builds the shared OkHttp client with a 15 s connect timeout, 90 s read and write timeouts,
     * and a 20 MiB (20971520-byte) cache under UrlConfig.cacheDir. It adds a network-level logging
     * interceptor set to log nothing, an application-level header interceptor and SSL settings
     * from SslUtils. If any step throws, OkHttpManager gets a default OkHttpClient instead, so a
     * client is always installed.
     */
    private void initOkHttp() {
        try {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger(this));
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);

            SslSettings sslSettings = SslUtils.createSslSettings(null, null, null);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(90 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(90 * 1000, TimeUnit.MILLISECONDS)
                    .cache(new Cache(new File(UrlConfig.cacheDir), 20 * 1024 * 1024))
                    .addNetworkInterceptor(logging)
                    .addInterceptor(new HeaderInterceptor(Config.getInstance().getSecondaryCatch()))
                    .sslSocketFactory(sslSettings.socketFactory, sslSettings.trustManager);
            OkHttpManager.getInstance(builder.build());

        } catch (Exception e) {
            Logger.catchException(TAG, e);
            OkHttpManager.getInstance(new OkHttpClient());
        }
    }

    public void initAnalytics(boolean bugTagEnabled) {
        // Bugly is skipped only when the install type is 1 and the argument is false; both calls
        // in this code pass true. The log recorder starts only in debug mode.
        if (1 != installType || bugTagEnabled) {
            BuglyInitializer.initBugly(this);
        }
        // 记录日志信息.
        if (debugMode) {
            LogRecorder.start(AppDirectoryHelper.getCrashPath(), null);
        }

    }

    // 初始化 log 日志配置信息.
    private void initLogging() {
        // Logs go to the crash directory. File logging is off, Logger and YoYoAV both use level 1,
        // and output is printed through BuglyInitializer.logger.
        Logger.setLogDir(AppDirectoryHelper.getCrashPath());

        boolean logging = debugMode;

        Logger.setFileLogging(false);
        Logger.setLogLevel(1);
        YoYoAV.setLogLevel(1);
        Logger.setPrinter(BuglyInitializer.logger);
    }

    private boolean isIgnoredProcess() {
        // Returns true for any process whose name is not exactly the package name, including when
        // the lookup returns null; onCreate then skips initialization.
        String processName = getProcessNameByPid(android.os.Process.myPid());
        Logger.catchVerbose(TAG, "processName: " + processName + "  packageName: " + getPackageName() + " ApplicationID:zenlabex.vilo.im");
        // 如果 app 启动的进程名字为当前包名.
        if ("zenlabex.vilo.im".equals(processName)) {
            Logger.catchWarn(TAG, "[isIgnoreRunApp] processName: " + processName + " running");
            return false;
        } else {
            // 启动的进程名字为私有定义,不做初始化.
            Logger.catchWarn(TAG, "[isIgnoreRunApp] ingnore!!! processName: " + processName);
            return true;
        }
    }

    /**
     * Returns false if the process name cannot be found, because getCurrentProcessName
     * returns null.
     */
    public boolean isMiniProcess() {
        // A name containing :mini marks the process; onCreate checks this before isIgnoredProcess.
        String processName = getCurrentProcessName(this);
        boolean mini = processName != null && processName.contains(":mini");
        Logger.catchVerbose("ReApp_loadDex", "getCurProcessName: " + processName + "   " + mini);
        if (mini) {
            Logger.catchDebug("ReApp_loadDex", ":mini start!");
            return true;
        }
        return false;
    }

    /**
     * Reads the SHA1-Digest attribute recorded for classes2.dex in the APK's jar manifest. A
     * missing attribute yields null. A missing manifest or entry throws, and that exception is
     * logged and turned into null as well.
     */
    private String readDexSha1(Context context) {
        final String dexSecondaryName = "classes2.dex";
        ApplicationInfo ai = context.getApplicationInfo();
        String source = ai.sourceDir;
        try {
            JarFile jar = new JarFile(source);
            Manifest mf = jar.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            Attributes attributes = map.get(dexSecondaryName);
            return attributes.getValue("SHA1-Digest");
        } catch (Exception e) {
            Logger.catchException(TAG, e);
            return null;
        }
    }

    public void saveDexSha1(Context context) {
        // Stores the digest under DEX2_SHA1_KEY in the app's preference file, opened with
        // MODE_MULTI_PROCESS. commit writes synchronously before returning.
        SharedPreferences sp = context.getSharedPreferences(Preferences.getPrefsName(context),
                Context.MODE_MULTI_PROCESS);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DEX2_SHA1_KEY, readDexSha1(context)).commit();
    }

    /**
     * Matches this process's pid among the running app processes. Returns null when no entry
     * matches or when an exception occurs, such as iterating a null list.
     */
    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess :
                    mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            Logger.catchException(TAG, e);
        }
        return null;
    }

    private void initImageLoader() {
        // Initializes the image loader on the images cache directory and turns off its logs. It
        // then creates a .nomedia file there so media scanners skip cached images; failing to
        // create that file is only logged.
        com.nostra13.universalimageloader.yoyo.ReImageLoader.getInstance().initImageLoader(getBaseContext(), new File(AppDirectoryHelper.getImagesCachePath()));
        getInstallType();
        com.nostra13.universalimageloader.yoyo.utils.L.writeLogs(false);
        try {
            new File(AppDirectoryHelper.getImagesCachePath(), ".nomedia").createNewFile();
        } catch (IOException e) {
            com.nostra13.universalimageloader.yoyo.utils.L.e(TAG,
                    "Can't create .nomedia file in application external cache directory");
        }
    }

    private void initDatabase() {
        // DataBaseManager is initialized before the helper is registered. Tables are then created
        // on the writable database, which opens it during startup.
        DataBaseManager.getInstance().init(this);
        ZenlabexDatabaseHelper databaseHelper = new ZenlabexDatabaseHelper(this);
        DataBaseManager.getInstance().registerDatabase(databaseHelper);
        databaseHelper.createAllTables(databaseHelper.getWritableDatabase());
    }

    /**
     * Runs the same pid scan as getCurrentProcessName, but catches every Throwable and prints it
     * instead of logging it.
     */
    private String getProcessNameByPid(int pid) {
        try {
            final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            for (final ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (final Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    @Override
    public int getInstallTypeValue() {
        return getInstallType();
    }

    @Override
    public long getLastTaskTime() {
        // Returns the timestamp that onCreate stored in PreLoadTaskController.lastTaskTime at
        // launch.
        return PreLoadTaskController.lastTaskTime;
    }

    public static int getInstallType() {
        return installType;
    }

    // INFO:区分安装类型.
    private static String getInstallTypeText() {
        // Gives labels for the types 0 to 2 set in onCreate; any other value falls to the default
        // label.
        switch (installType) {
            case 0:
                return "正常启动";
            case 1:
                return "全新安装";
            case 2:
                return "覆盖安装";
            default:
                return "未知类型";
        }
    }

    // 设置安装类型
    public static void setInstallType(int installType) {
        ZenlabexApp.installType = installType;
    }

    /**
     * Uses reflection on dalvik.system.VMRuntime to set target heap utilization to 0.75 and the
     * minimum heap size to 6 MiB (6291456 bytes). getRuntime is static, so the receiver passed to
     * invoke is ignored. A null runtime stops early, and any missing method or failed call is
     * caught and logged.
     */
    private void increaseHeapSize() {
        try {
            Class<?> cls = Class.forName("dalvik.system.VMRuntime");
            Method getRuntime = cls.getMethod("getRuntime");
            Object rntime = getRuntime.invoke(cls);

            if (null == rntime) {
                return;
            }

            Method heapburzation = cls.getMethod("setTargetHeapUtilization", float.class);
            heapburzation.invoke(rntime, new Object[]{(float) 0.75});
            Method setminumuheapsize = cls.getMethod("setMinimumHeapSize",
                    new Class[]{long.class});
            setminumuheapsize.invoke(rntime, new Object[]{6 * 1024 * 1024});
        } catch (Exception e) {
            Logger.catchErrorWithThrowable(TAG, "increateHeapSize error", e);
        }
    }

    public static boolean isInBackground() {
        Logger.catchDebug(TAG, "isBackground start.");
        boolean isInBackground = false;

        try {
            ActivityManager am = (ActivityManager) getAppContext()
                    .getSystemService(Activity.ACTIVITY_SERVICE);
            // Compares the package of the top activity in the most recent task with this app's
            // package. An empty task list or any exception leaves the result false, which means
            // not in the background.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

            if (!list.isEmpty()) {
                isInBackground = !list.get(0).topActivity.getPackageName()
                        .equals(getAppContext().getPackageName());
            }

            if (isInBackground)
                Logger.catchDebug(TAG, "[rin]is Backgroud");
            else
                Logger.catchDebug(TAG, "[rin]is not Backgroud");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return isInBackground;
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        Logger.catchError(TAG, "Catch Application onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        // 低内存的时候执行
        super.onLowMemory();
        Logger.catchError(TAG, " onLowMemory ... ");
    }

    @Override
    public void onTrimMemory(int level) {
        // 程序在内存清理的时候执行
        super.onTrimMemory(level);
        Logger.catchDebug(TAG, " onTrimMemory ... level:" + level);
        // Worked levels: TRIM_MEMORY_UI_HIDDEN (20) only clears the foreground flag, and
        // TRIM_MEMORY_BACKGROUND (40) is only logged. TRIM_MEMORY_MODERATE (60) and above, such as
        // TRIM_MEMORY_COMPLETE (80), clear the image loader's memory cache. Running levels below
        // 20 get only the debug log.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Logger.catchError("isrun", "onTrimMemory");
            setForeground(false);
        }
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            Logger.catchError(TAG, "onTrimMemory(), level>=TRIM_MEMORY_MODERATE called");
            com.nostra13.universalimageloader.yoyo.ReImageLoader.getInstance().clearMemoryCache();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            Logger.catchError(TAG, "onTrimMemory(), level>=TRIM_MEMORY_BACKGROUND called");
        }
    }

    public void moveToBack(Activity activity) {
        // Passing true moves the whole task to the background even when this activity is not its
        // root; if the call throws, the activity is finished instead.
        try {
            activity.moveTaskToBack(true);
        } catch (Exception e) {
            activity.finish();
        }
    }

    public void sendLogAndExit() {
        // Before killing this process, it ends statistics, finishes every activity on the
        // ActivityStack and closes all databases. It also stops the network monitor when that is
        // the installed listener, and runs the registered Releasable if there is one.
        Logger.catchDebug(TAG, "sendLogAndExit start");
        YoyoStatisticsAgent.stopProcess(this);
        ActivityStack.finishAll();
        DataBaseManager.getInstance().closeAll();
        NetworkListener listener = NetworkManager.getInstance().getListener();
        if (null != listener && listener instanceof NetworkChangeMonitor) {
            ((NetworkChangeMonitor) listener).stop();
        }
        Releasable releasable = ReleaseManager.getInstance().getReleasable();
        if (null != releasable) {
            releasable.release();
        }
        Logger.catchVerbose(TAG, "killing " + android.os.Process.myPid());
        android.os.Process.killProcess(android.os.Process.myPid());
        Logger.catchDebug(TAG, "sendLogAndExit over");
    }

    @Override
    public void watch(Object o) {
        // Hands the object to the LeakWatcher installed in onCreate.
        LeakWatcher.watch(o);
    }

    private void initConstants() {
        // Writes fixed build values into AppConfig; versionCode and versionName equal the 72881
        // and 2.3.6 that onCreate puts into UrlConfig.
        AppConfig.debugFlag = false;
        AppConfig.appPackage = "zenlabex.vilo.im";
        AppConfig.buildType = "release";
        AppConfig.channel = "googleplay";
        AppConfig.versionCode = 72881;
        AppConfig.versionName = "2.3.6";
        AppConfig.enabled = false;
        AppConfig.isTest = false;
        AppConfig.isOnline = true;
        AppConfig.isPreview = false;
        AppConfig.buildDate = "v38";
        AppConfig.isDev = false;
        AppConfig.appName = "Zenlabex";
        AppConfig.noneText = CaldaRenUtil.getUmengChannel();
    }

    @Override
    public String toFullUrl(String url) {
        return UrlConfig.toFullUrl(url);
    }

    private void initShareSdk() {
        // Builds the global sharing configuration from the application context, the app name and
        // third-party IDs read through CaldaRenUtil.getMetaData. It adds handlers for
        // notifications, share results and events, plus the map wrapper. Afterwards FacebookShare
        // is given no activity.
        ConfigHolder.setConfig(new AppConfigBuilder()
                .setContext(getAppContext())
                .setAppName(getString(R.string.app_name))
                .setQqAppId(CaldaRenUtil.getMetaData("THIRD_QQ_APP_ID"))
                .setWeiboAppKey(CaldaRenUtil.getMetaData("THIRD_WEIBO_APP_KEY"))
                .setWeiboRedirectUrl(CaldaRenUtil.getMetaData("THIRD_WEIBO_REDIRECT_URL"))
                .setWeixinAppId(CaldaRenUtil.getMetaData("THIRD_WEXIN_APP_ID"))
                .setWeixinAppSecret(CaldaRenUtil.getMetaData("THIRD_WEXIN_APP_SECRET"))
                .setNotifyHandler(new ErrorHandler(this))
                .setShareListener(new StatsCallback(this))
                .setEventListener(new EmptyLogCallback(this))
                .setMapper(new GoogleMapWrapper(this))
                .build());
        FacebookShare.getInstance().setActivity((Activity) null);
    }

    @Override
    public void reportException(Throwable throwable) {
        // Posts caught exceptions to CrashReport without rethrowing; moveOldRes failures arrive
        // here when the app context is this instance.
        CrashReport.postCatchedException(throwable);
    }

}
