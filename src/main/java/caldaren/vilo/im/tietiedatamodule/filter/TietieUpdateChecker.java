/*
 * Compares a locally stored version with one fetched from the server, and downloads group and item
 * JSON files from URLs that TietieFileSystem builds. checkNeedUpdate must run first on an instance
 * because it fills serverVersion, which downloadGroupsJsonLatest and the group download task put
 * into their version query. The network helpers log exceptions and return false, DEFAULT_VERSION
 * or an empty string instead of throwing.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.OkHttpProvider;
import re.vilo.framework.network.okhttp.interceptor.RetryInterceptor;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.NetworkUtils;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ui.job.JobExecutor;

/**
 * 贴贴更新检测器
 */
public class TietieUpdateChecker {
    /**
     * Returned when the server version cannot be read; it is not greater than any local version of
     * 0 or above, so a failed fetch reports no update.
     */
    public static int DEFAULT_VERSION = -1;
    public long serverVersion;
    public long localVersion;
    /**
     * Cleared by GroupDownloadTask when any group download fails, then passed to its callback as
     * the success flag.
     */
    boolean needRefresh = true;

    /**
     * 检查是否需要更新
     *
     * @return 检查结果
     */
    public boolean checkNeedUpdate() {
        // Without a network, returns false before reading or fetching either version, leaving both
        // fields unchanged.
        if (!NetworkUtils.isNetworkAvailable()) {
            return false;
        }
        localVersion = Prefs.getLong("store_version", 0L);
        /***************************获取服务器最新版本号***********************************************/
        serverVersion = fetchServerVersion();
        // For example, local 5 and server 7 gives true, while a failed fetch (-1) against local 0
        // gives false.
        return serverVersion > localVersion;
    }

    public void refreshGroupsInShop(ArrayList<TietieGroup> groups, final GroupDownloadCallback cb) {
        // Reset before scheduling because the task only ever sets it to false; a leftover false
        // would report failure even when all downloads succeed.
        needRefresh = true;
        JobExecutor.execute(new GroupDownloadTask(this, groups, cb), "refresh filter group list in shop");
    }

    /**
     * For server [A v2, B v1] and local [A v1, B v1], B leaves both lists, while A stays in both
     * and local A is marked as existing on the server.
     */
    public static void removeUnchangedGroups(ArrayList<TietieGroup> remove, List<TietieGroup> reserved) {
        Logger.catchVerbose("TieTieUpdate", "jdoe 服务器group的 size: " + remove.size() + "  本地group的 size:" + reserved.size());
        // Both loops run backwards, so removing entries does not shift indices still to be
        // visited.
        for (int i = remove.size() - 1; i >= 0; i--) {
            TietieGroup server = remove.get(i);
            int version1 = server.getGroup_version();
            for (int j = reserved.size() - 1; j >= 0; j--) {
                // A matching id marks the local group as still on the server even when versions
                // differ; only an equal version removes the pair.
                if (remove.get(i).getGroup_id() == reserved.get(j).getGroup_id()) {
                    // 标记该组在服务器里面存在
                    reserved.get(j).isExistServer = true;
                    if (version1 == reserved.get(j).getGroup_version()) {
                        Logger.catchVerbose("TieTieUpdate", "group version和id 相同, 那么数据一起remove:" + remove.get(i).getGroup_name() + " id: " + remove.get(i).getGroup_id() + " version: " + remove.get(i).getGroup_version());
                        reserved.remove(j);
                        remove.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fetch the latest version number of server
     */
    private long fetchServerVersion() {
        String tietieVersionUrl = TietieFileSystem.getInstance().getCheckDataVersionUrl() + "?v=" + ((BaseApplication) BaseApplication.getAppContext()).getAppVersion();
        Logger.catchDebug("TieTieUpdate", "jdoe" + " getTieTieCheckDataVersion:" + tietieVersionUrl);
        try {
            OkHttpProvider client = new OkHttpProvider();
            byte[] data = client.requestBytes(BaseApplication.getAppContext(), tietieVersionUrl, TietieDownloadManager.updateIntervalMs, 3000, 3000, new RetryInterceptor(3));
            // The response body is parsed as a long; a null body or any exception falls back to
            // DEFAULT_VERSION.
            if (data != null) {
                return StringUtils.toLong(new String(data));
            }
        } catch (Exception e) {
            Logger.catchException("TieTieUpdate", e);
        }
        return DEFAULT_VERSION;
    }

    boolean downloadGroupsJson(String saveFilePath) {
        try {
            // Unlike the latest-groups download, this puts the app version in the query and adds a
            // retry interceptor of 3.
            final String groupsJsonUrl = TietieFileSystem.getInstance().getHomeUrl() + "?v=" + ((BaseApplication) BaseApplication.getAppContext()).getAppVersion();
            Logger.catchDebug("TieTieUpdate", "jdoe" + " GroupsJsonFile get:" + groupsJsonUrl + "  saveFilePath: " + saveFilePath);
            return OkHttpProvider.verifyDownload(groupsJsonUrl, saveFilePath, 3600000, 6000, 6000, new Interceptor[]{new RetryInterceptor(3)});
        } catch (Exception e) {
            Logger.catchException("TieTieUpdate", e);
        }
        return false;
    }

    boolean downloadGroupsJsonLatest(String saveFilePath) {
        try {
            // serverVersion is 0 until checkNeedUpdate has run, so call order decides the query
            // value.
            String latestGroupJsonUrl = TietieFileSystem.getInstance().getGroupsUrl() + "?v=" + serverVersion;
            Logger.catchDebug("TieTieUpdate", "GroupsJsonFile get:" + latestGroupJsonUrl + "  saveFilePath: " + saveFilePath);
            return OkHttpProvider.verifyDownload(latestGroupJsonUrl, saveFilePath, 3600000, 2000, 1000);
        } catch (Exception e) {
            Logger.catchException("TieTieUpdate", e);
            return false;
        }
    }

    /**
     * The version parameter only becomes the query value; GroupDownloadTask passes the checker's
     * serverVersion here.
     */
    public static boolean downloadItemJson(int groupId, String saveFilePath, long groupVersion) {
        try {
            String url = TietieFileSystem.getInstance().getItemPath(groupId) + "?v=" + groupVersion;
            Logger.catchDebug("TieTieUpdate", "url:" + url);
            return OkHttpProvider.verifyDownload(url, saveFilePath, 3600000, 2000, 1000);
        } catch (Exception e) {
            Logger.catchException("TieTieUpdate", e);
        }
        return false;
    }

    public static String loadCheckVersionJson(boolean onForeground) {
        int cacheTime = TietieDownloadManager.updateIntervalMs;
        if (onForeground) {
            // In the foreground the cache time becomes -1 instead of the download manager's update
            // interval.
            cacheTime = -1;
        }
        String versionUrl = TietieFileSystem.getInstance().getVersionUrlWithTime();
        Logger.catchDebug("TieTieUpdate", "cacheTime:  " + cacheTime + " getCheckVersionJsonData:" + versionUrl);
        String jsonData = "";
        try {
            jsonData = OkHttpProvider.requestString(versionUrl, cacheTime);

        } catch (Exception e) {
            Logger.catchException("TieTieUpdate", e);
        }
        // Returns an empty string when the request throws.
        return jsonData;
    }
}
