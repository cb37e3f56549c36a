/*
 * Static state for choosing where uploads go: a cached country code filled in by CountryFetchTask,
 * the token-server URL chosen by AppConfig.isDev, and the upload server picked from the
 * scheduler's file-server list. getUploadServerIndex also records the picked server name in
 * currentServer, which QiniuUploadManager reads for the bucket and the country code.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import java.util.ArrayList;

import caldaren.vilo.im.storage.AppConfig;
import zenlabex.vilo.im.config.scheduler.Scheduler;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ui.job.DatabaseExecutor;

public class QiniuServerHelper {

    /**
     * Written by getUploadServerIndex for indexes 1 to 3; a "qiniu" match leaves the previous
     * value in place.
     */
    public static String currentServer = "";

    // -2: not fetched yet, 1: CN, 0: any other country
    static int countryCode = -2;
    public static String serverUrl = AppConfig.isDev ? "https://ngstest.service.example:31124/t" : "https://ngs.service.example:31124/t";

    public static synchronized int getCountryCode() {
        // -1 means the answer is not known yet, so callers must ask again after the scheduled job
        // finishes.
        if (countryCode != -2) {
            return countryCode;
        }
        DatabaseExecutor.execute(new CountryFetchTask(), "getCurrentCountryFromServer_job");
        return -1;
    }

    public static int getUploadServerIndex() {
        ArrayList<String> keepFileUrls = Scheduler.getInstance().getFileUrls();
        if (keepFileUrls.size() == 0) {
            return -1;
        }
        String keepFileSrv = "";
        int ret = -1;
        // The first non-empty entry that matches wins. For example, ["", "abc", "zenlabex-jp"]
        // gives 3, with currentServer set to "zenlabex-jp". A hyphen at position 0 does not count.
        for (int i = 0; i < keepFileUrls.size(); i++) {
            if (!StringUtils.isEmpty(keepFileUrls.get(i))) {
                keepFileSrv = keepFileUrls.get(i);
                if (keepFileSrv.equalsIgnoreCase("qiniu")) {
                    ret = 0;
                } else if (keepFileSrv.equalsIgnoreCase("zenlabex-us")) {
                    ret = 1;
                    currentServer = "zenlabex-us";
                } else if (keepFileSrv.equalsIgnoreCase("zenlabex-sg")) {
                    ret = 2;
                    currentServer = "zenlabex-sg";
                } else if (keepFileSrv.indexOf("-") > 0) {
                    ret = 3;
                    currentServer = keepFileSrv;
                }
                if (ret != -1) {
                    break;
                }
            }
        }
        Logger.catchVerbose("QiNiuZenlabexServerHelper", "getUploadSrv filesrv: " + keepFileSrv + " ret: " + ret);
        return ret;
    }
}
