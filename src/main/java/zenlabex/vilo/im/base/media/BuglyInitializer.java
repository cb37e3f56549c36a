/*
 * Sets up Tencent Bugly crash reporting and its Beta upgrade module once per process, guarded by
 * two static flags. initBugly applies the Beta settings first, so they are already in place when
 * CrashReport.initCrashReport runs. It also exposes a LogPrinter that writes framework log lines
 * into BuglyLog.
 */
package zenlabex.vilo.im.base.media;

import android.content.Context;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Locale;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.LogPrinter;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

public class BuglyInitializer {

    protected static final String TAG = "f";

    private static boolean buglyInitialized = false;
    private static boolean upgradeInitialized = false;

    /**
     * A shared printer that forwards framework log calls to BuglyLog through BuglyLogger.
     */
    public static LogPrinter logger = new BuglyLogger();

    public static void initBugly(Context context) {

        if (!upgradeInitialized)
            initUpgrade();

        if (!buglyInitialized) {
            Logger.catchVerbose(TAG, "initBugly");
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel("googleplay");
            // The app key is read from manifest meta-data THIRD_QQ_BUGLY, and debug mode follows
            // BaseApplication.debugMode.
            CrashReport.initCrashReport(context, CaldaRenUtil.getMetaData("THIRD_QQ_BUGLY"), BaseApplication.debugMode, strategy);
            BuglyLog.setCache(29696);
            // Set only after the init calls return without throwing, so a call that throws leaves
            // the flag false and the next initBugly tries again.
            buglyInitialized = true;
        }
    }

    private static void initUpgrade() {
        if (!upgradeInitialized) {
            Logger.catchVerbose(TAG, "initUpgrade");
            // Automatic init and automatic upgrade checks are on only when the app language code
            // equals Locale.CHINESE's language code; any other language leaves both off.
            Beta.autoInit = AppConfig.getLanguageCode().equals(Locale.CHINESE.getLanguage());
            Beta.autoCheckUpgrade = AppConfig.getLanguageCode().equals(Locale.CHINESE.getLanguage());
            Beta.initDelay = 1000;
            // Upgrade downloads go to the app's temp directory from AppDirectoryHelper.
            Beta.storageDir = new File(AppDirectoryHelper.getTempPath());
            Beta.smallIconId = R.drawable.ic_small_launcher;
            Beta.largeIconId = R.drawable.ic_launcher;
            Beta.enableNotification = true;
            Beta.autoDownloadOnWifi = true;
            Beta.enableHotfix = false;
            upgradeInitialized = true;
        }
    }

}
