/*
 * Queues statistics on a message loop, stores them through the StatisticDao and uploads them to
 * the stat server with a checksum. postStatistic sends message 1 to the singleton. handleMessage
 * saves the request as a StatisticItem and starts a StatisticsUploadTask when no upload timer is
 * running. That task calls upload for each item, which retries with growing timeouts and stores
 * the item again after the last failure. The static lock guards DAO access shared with the task.
 */
package zenlabex.vilo.im.statistics.yoyo;

import android.content.Context;
import android.os.Message;

import caldaren.vilo.im.statisticsmodule.StatisticsRequest;
import caldaren.vilo.im.statisticsmodule.db.StatisticItem;
import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.tietiedatamodule.filter.TietieUpdateChecker;
import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;
import caldaren.vilo.im.tietiedatamodule.objectbox.dao.StatisticDao;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.vallaria.yoyosang.common.jni.KernelJni;

import java.util.Timer;

import org.json.JSONObject;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.okhttp.OkHttpManager;
import re.vilo.framework.prefs.Preferences;
import re.vilo.framework.utils.MessageLoop;
import re.vilo.framework.utils.StringUtils;

public class YoyoStatisticsCore extends MessageLoop {
    private static int uid;
    private static String token;
    private static String versionTag = "android." + AppConfig.versionName;
    static KernelJni kernel = KernelJni.getInstance();

    /**
     * Non-null while an upload task is scheduled or running; the task sets it back to null when
     * the queue empties.
     */
    static Timer uploadTimer;
    /**
     * Set by the upload task from fetchRc4Key; its bytes feed the checksum, so it must be non-null
     * before upload runs.
     */
    static String rcKey;

    /**
     * Monitor for every DAO read or write in this class and in StatisticsUploadTask.
     */
    static final Integer lock = 1;

    static void reloadCredentials() {
        refreshCredentials();
    }

    YoyoStatisticsCore(Context context, String dataBaseName) {
        super(context, dataBaseName);
        refreshCredentials();
        restart();
    }

    @Override
    protected boolean handleMessage(Message msg) {
        try {

            switch (msg.what) {
                case 1:
                    saveStatistic((StatisticsRequest) msg.obj);
                    break;
            }
        }
        catch (Exception e) {
            Logger.catchException("YoYoStatisticsCore", e);
        }
        // Returns false for every message, including unknown codes, after logging any exception
        // from saving.
        return false;
    }

    public static YoyoStatisticsCore getInstance() {
        return YoyoStatisticsCoreHolder.instance;
    }

    private static void refreshCredentials() {
        token = loadToken();
        Logger.catchVerbose("YoYoStatisticsCore", "token:" + token + ", uid:" + uid
            + ", version:" + versionTag);
    }

    private static String loadToken() {
        return CaldaRenUtil.getDeviceId();
    }

    public static String getDeviceKey() {
        return CaldaRenUtil.buildDeviceInfo();
    }

    public static void postStatistic(StatisticsRequest request) {
        // Hands the request to the loop's thread; the save happens later in handleMessage.
        getInstance().sendMessageWithObject(1, 0, 0, request);
    }

    private static void saveStatistic(StatisticsRequest request) {
        synchronized (lock) {
            StatisticItem item = new StatisticItem();
            item.setId(request.randomId);
            item.setTime(request.timestampSeconds);
            item.setCmd(request.cmd);
            // Request fields other than id, time and cmd travel as a prebuilt query string that is
            // appended at upload.
            item.setRemainUrl(StatisticsRequest.toUrlQuery(request));
            StatisticDao dao = ObjectBoxManager.getInstance().getStatisticDao();
            if (dao != null) {
                dao.put(item);
            }
        }

        // Checked outside the lock; startUploadTask checks again under the class monitor, so only
        // one timer is created.
        if (uploadTimer == null) {
            startUploadTask();
        }
    }

    private static synchronized void startUploadTask() {
        if (uploadTimer == null) {
            uploadTimer = new Timer();
            // A delay of 0 runs the task at once on the timer's own thread.
            uploadTimer.schedule(new StatisticsUploadTask(), 0);
        }
    }

    public static void upload(StatisticItem statisticItem) {
        // Computed once per item from uid, cmd, the time truncated to int, iv and the rcKey bytes,
        // and reused for every attempt.
        int checkSum = kernel.computeCheckSum(
                uid, statisticItem.getCmd(),
                (int) statisticItem.getTime(), statisticItem.getIv(), rcKey.getBytes());

        // up to 6 attempts, each with a 15 s longer timeout
        int mTimeout = 15000;
        int failTime = 0;
        // Timeouts go 15, 30, 45, 60, 75 and 90 seconds; a success breaks out with failTime below
        // 6.
        while (failTime < 6) {
            try {
                String url = getStatUrl();
                if (url != null) {
                    // Adds the separator only when the base URL lacks it.
                    if (!url.endsWith("?")) {
                        url += "?";
                    }
                }
                url += "time=" + statisticItem.getFormattedTime() +
                    "&cs=" + checkSum +

                    "&iv=" + statisticItem.getIv() +
                    "&cmd=" + statisticItem.getCmd() +
                    "&deviceid=" + token +

                    "&uid=" + uid +
                    "&channel=" + Preferences.getString("MEDIA_SOURCE_ID", AppConfig.noneText) +
                    "&version=" + versionTag;
                if (CaldaRenUtil.isValid((Object) statisticItem.getRemainUrl())) {
                    // The stored query string is appended after the fixed parameters, joined with
                    // an ampersand.
                    url += '&' + statisticItem.getRemainUrl();
                }
                // The response is closed at once; any exception, including a timeout, counts as a
                // failed attempt.
                OkHttpManager.newGetBuilder().url(url).build().connectTimeout(mTimeout).execute().close();
                Logger.catchVerbose("YoYoStatisticsCore", "statistic success!! cmd:"
                    + statisticItem.getCmd() + "  url:" + url);
                break;
            }
            catch (Exception e) {
                ++failTime;
                mTimeout += 1000 * 15;
                Logger.catchError("YoYoStatisticsCore", "statistic failed!! fail time:" + failTime);
            }
        }

        // After the sixth failure the item goes back into the DAO and the thread sleeps 1 s while
        // holding the lock, which delays any concurrent save.
        if (failTime == 6) {
            synchronized (lock) {
                StatisticDao dao = ObjectBoxManager.getInstance().getStatisticDao();
                if (dao != null) {
                    dao.put(statisticItem);
                }
                try {
                    Thread.sleep(1000);
                }
                catch (Exception e) {
                    Logger.catchException("YoYoStatisticsCore", e);
                }
            }

        }
    }

    public static String fetchRc4Key() {
        // Returns an empty string when the JSON is empty, lacks a non-null rc4key field or fails
        // to parse; the upload task keeps retrying while the key is not valid.
        String versionJson = TietieUpdateChecker.loadCheckVersionJson(false);
        String result = "";
        if (!StringUtils.isEmpty(versionJson)) {
            try {
                JSONObject mainBase = new JSONObject(versionJson);
                if (!mainBase.isNull("rc4key")) {
                    result = mainBase.getString("rc4key");
                }
            }
            catch (Exception e) {
            }
        }
        return result;
    }


    static String getStatUrl() {
        // AppConfig.isDev selects the test endpoint over the production one.
        if (AppConfig.isDev) {
            return "http://stattest.analytics.example:31121/stat";
        }
        return "http://stat.analytics.example:31121/stat";
    }
}
