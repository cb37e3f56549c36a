package zenlabex.vilo.im.config;

import android.text.TextUtils;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.storage.AppDirectoryHelper;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import zenlabex.vilo.im.logic.publish.qiniu.QiniuServerHelper;

import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.AccessUtils;

public class UrlConfig {
    public static final String cacheDir = (AppDirectoryHelper.getHttpCachePath() + "/okttpcaches/");
    public static String charset = "UTF-8";
    public static boolean isDebugMode = false;
    public static boolean isOfflineMode = false;
    public static boolean isPreloadEnabled = false;
    public static boolean isTestEnvironment = false;
    public static int maxRetries = 2;
    public static int timeout = 10000;
    public static String version = "1.0";

    public static int getUploadServerIndex() {
        return QiniuServerHelper.getUploadServerIndex();
    }

    // The saved state wins, then the upload server's answer, then the channel default.
    public static boolean isNetworkAllowed() {
        boolean allowed = true;
        int status = AccessUtils.getAccessState(BaseApplication.getAppContext());
        if (status != -1) {
            return status == 1;
        }
        // Reached only when the saved state is -1, meaning undecided; the upload server's code is
        // read the same way, with 1 meaning allowed.
        int code = QiniuServerHelper.getCountryCode();
        if (code != -1) {
            return code == 1;
        } else {
            // With both sources at -1, access is allowed only when AppConfig.isNotStoreChannel()
            // is true.
            if (!AppConfig.isNotStoreChannel()) {
                allowed = false;
            }
            return allowed;
        }
    }

    public static String toFullUrl(String url) {
        // Null or empty input yields "" rather than a bare host URL.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (ImageDownloader.Scheme.ofUri(url) == ImageDownloader.Scheme.DRAWABLE) {
            return url;
        }
        if (ImageDownloader.Scheme.ofUri(url) == ImageDownloader.Scheme.ASSETS) {
            return url;
        }
        if (url.startsWith("http://")) {
            return url;
        }
        // AppConfig.isPreview picks the test host. The path is appended as given, so "img/a.png"
        // becomes the production host followed by "img/a.png".
        return AppConfig.isPreview ? "http://datatest.media.example/" + url : "http://data.media.example/" + url;
    }
}
