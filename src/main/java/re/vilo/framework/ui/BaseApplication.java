package re.vilo.framework.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.VersionUtils;

/**
 * Base of the app's Application: keeps the process-wide instance for static access, the debug
 * flags, and the hooks the app fills in (install type, url mapping, error reports).
 */
public class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";

    private static BaseApplication instance;

    /**
     * Debug switch of the whole app; the app sets it in onCreate.
     */
    public static boolean debugMode = false;

    /**
     * True only in test builds; nothing in a release build sets it.
     */
    public static boolean isTestVersion = false;

    /**
     * 0 online; a subclass may set another environment, 2 resets the stored filter version.
     */
    protected int environment = 0;

    public BaseApplication() {
        // Set here as well as in onCreate, so getInstance is non-null as soon as the object
        // exists, before attachBaseContext gives it a base context.
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * The Application itself is the context; it is null until the Application is constructed.
     */
    public static Context getAppContext() {
        return instance;
    }

    /**
     * Releases what memory can be released after an OutOfMemoryError, before a retry.
     */
    public static void releaseMemory() {
        Logger.catchWarn(TAG, "releaseMemory");
        // Pending finalizers run first so the objects they let go can be collected by the gc that
        // follows.
        System.runFinalization();
        System.gc();
    }

    /**
     * True once an activity of the app is alive.
     */
    public static boolean isStarted() {
        // False when no activity is on ActivityStack, e.g. while only a service runs.
        return ActivityStack.topActivity() != null;
    }

    /**
     * True when the top activity is already closing, so the main page has to be started again.
     */
    public static boolean needsRelaunch() {
        Activity top = ActivityStack.topActivity();
        // False when no activity is on the stack.
        return top != null && top.isFinishing();
    }

    /**
     * True on the first start after a fresh install.
     */
    public static boolean isFirstComeIn() {
        // Always false in this base class, whose getInstallTypeValue returns 0; a subclass has to
        // override that.
        return instance != null && instance.getInstallTypeValue() == 1;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Same object as the constructor stored; repeated in case another instance was created in
        // between.
        instance = this;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public String getAppVersion() {
        return VersionUtils.getVersionName(this);
    }

    public int getEnvironment() {
        return environment;
    }

    /**
     * 0 normal start, 1 fresh install, 2 update.
     */
    public int getInstallTypeValue() {
        // Always 0 here; a subclass returns the real install type.
        return 0;
    }

    /**
     * Time of the last start-up task run; used as the cache-busting stamp of version urls.
     */
    public long getLastTaskTime() {
        // 0 here, so the stamp stays constant unless a subclass overrides this.
        return 0;
    }

    /**
     * Maps a relative resource path to the url it is fetched from.
     */
    public String toFullUrl(String url) {
        // Identity here; a subclass maps relative paths.
        return url;
    }

    public void reportException(Throwable throwable) {
        Logger.catchException(TAG, throwable);
    }

    /**
     * Hands an object to the leak watcher, if the app has one.
     */
    public void watch(Object o) {
    }
}
