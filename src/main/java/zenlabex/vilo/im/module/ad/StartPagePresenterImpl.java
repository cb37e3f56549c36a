/*
 * Decides whether a splash ad is shown and when the start page leaves for home. The constructor
 * loads the cached config for the current language, starts an AdConfigJob and sets a five-second
 * timeout. The job's JSON goes through parseConfig into handleConfig, which downloads a newer ad
 * image, shows the cached ad, or stores a version-0 config. Events received after start() add
 * fallbacks for offline and no-ad cases. The requested flag lets only the first of showAd or
 * onCountdownFinished reach the view.
 */
package zenlabex.vilo.im.module.ad;

import android.text.TextUtils;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.tietiedatamodule.filter.EventTietieItemUpdate;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.google.gson.Gson;
import com.vallaria.common.util.SerializeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.config.UrlConfig;
import zenlabex.vilo.im.ui.home.view.MainThreadTimer;

import re.vilo.framework.hash.HashUtils;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.OkHttpProvider;
import re.vilo.framework.utils.VersionUtils;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.NetworkUtils;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class StartPagePresenterImpl implements StartPagePresenter {
    private StartPageView view;

    /**
     * Config last read from or written to the cache file, or null when there is none.
     * AdDownloadCallback also sets it.
     */
    StartPageModel startPageModel;

    private boolean requested = false;

    private MainThreadTimer handler = new MainThreadTimer();

    private int countdownSeconds = 5;


    private static String currentAdVersionKey = "current_ad_version";

    private static long cachedVersion = -1L;

    private static final String adCacheDir = AppDirectoryHelper.getStorePath() + File.separator + "home_ad" + File.separator;

    /**
     * Calls goToMain after the timeout unless an ad is shown first or another path cancels it.
     */
    private Runnable timeoutTask = () -> {
        goToMain();
    };

    private String languageCode;

    /**
     * The initializer sets only the prefix, and the constructor appends the language code. For
     * example, en gives splashad.cfg_en, so each language keeps its own cached config.
     */
    private transient String cacheFilePath = adCacheDir + "splashad.cfg_";

    @Override
    public void start() {
        EventBus.register(this);
    }

    /**
     * Set when the EventBus update event arrives. A version-0 config leaves for home early only
     * after that.
     */
    private boolean hasRemoteConfig = false;

    /**
     * The file path must be complete before loadCachedConfig reads it, and the directory must
     * exist before a download writes into it. The request runs on JobExecutor, and the timeout is
     * 5 × 1000 = 5000 ms.
     */
    public StartPagePresenterImpl(StartPageView view) {
        this.view = view;
        this.languageCode = AppConfig.getLanguageCode();
        this.cacheFilePath = cacheFilePath + languageCode;
        FileUtils.ensureDir(adCacheDir);
        loadCachedConfig();
        requestConfig();
        handler.postDelayed(timeoutTask, countdownSeconds * 1000);
    }

    /**
     * expire is in seconds: 0 means no expiry, a negative value is invalid, and a positive value
     * stays valid until the current second passes it. For example, expire 100 is valid at second
     * 100 and invalid at 101.
     */
    private boolean isAdValid(long time) {
        Logger.catchVerbose("StartPageAdPresenterImpl", "System.currentTimeMillis()=" + System.currentTimeMillis() +
                "expire=" + time
        );
        if (time == 0) {
            return true;
        } else if (System.currentTimeMillis() / 1000 > time || time <= 0) {
            return false;
        }
        return true;
    }

    final String getCacheFilePath() {
        return cacheFilePath;
    }

    /**
     * Synchronized, so calls from different threads do not overlap. A missing cache counts as
     * older. With cached version 3, incoming 5 downloads the new image, incoming 3 or 2 shows the
     * cached ad, and incoming 0 overwrites the cache.
     */
    private synchronized void handleConfig(StartPageModel config) {

        if (config == null) {
            return;
        }
        try {
            if (this.startPageModel == null || this.startPageModel.getmAdHomeVersion() < config.getmAdHomeVersion()) {
                if (CaldaRenUtil.isValid(config.getList())) {





                    // Only the first ad is used. Its file name, the URL hash plus the extension,
                    // is built the same way in showCachedAd to find the cached file.
                    AdModel model = config.getList().get(0);
                    String fileUrl = model.getResource_url();

                    String fileName = HashUtils.hash(fileUrl) + "." + FileUtils.getFileExtension(fileUrl);
                    if (model.isForceUpdate()) {
                        // A forced ad with no network returns without showing anything, which
                        // leaves the timeout to send the view home.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            return;
                        }
                    } else {
                        // A non-forced update shows the old cached ad now. The new config is saved
                        // after its download but is not shown, because AdDownloadCallback shows
                        // only forced ads.
                        if (this.startPageModel != null)
                            showCachedAd(this.startPageModel);
                    }

                    new OkHttpProvider().requestAsync(UrlConfig.toFullUrl(fileUrl), 2073600000, new AdDownloadCallback( this, adCacheDir, fileName, config, model), 3000, 2000);
                }

            } else if (config.getmAdHomeVersion() == 0) {
                this.startPageModel = config;
                FileUtils.writeFile(SerializeUtil.serialize(config), getCacheFilePath(), false);

                if (hasRemoteConfig) {
                    handler.cancel(timeoutTask);
                    goToMain();
                }

            } else {

                showCachedAd(this.startPageModel);
            }

        } catch (Exception e) {
            Logger.catchException("StartPageAdPresenterImpl", e);
        }
    }

    /**
     * sp must not be null. An empty list does nothing and leaves the timeout running. An expired
     * ad, an app older than the ad's minimum version or a blank image URL each leave for home, and
     * otherwise the ad is shown from its cached file name.
     */
    void showCachedAd(StartPageModel sp) {

        if (CaldaRenUtil.isValid(sp.getList())) {
            AdModel model = sp.getList().get(0);

            if (!isAdValid(model.getExpire())) {
                handler.cancel(timeoutTask);
                goToMain();
                return;
            }

            if (!isVersionCompatible(model.getApp_version())) {
                handler.cancel(timeoutTask);
                goToMain();
                return;
            }


            String fileUrl = model.getResource_url();

            if (TextUtils.isEmpty(fileUrl)) {
                handler.cancel(timeoutTask);
                goToMain();
                return;
            }

            String fileName = HashUtils.hash(fileUrl) + "." + FileUtils.getFileExtension(fileUrl);
            onAdDownloaded(fileName);
        }
    }

    /**
     * Calls after the first do nothing.
     */
    final void goToMain() {

        if (requested) {
            return;
        }
        requested = true;
        view.onCountdownFinished();
    }

    public void requestConfig() {
        JobExecutor.execute(new AdConfigJob(this), "requestSplashPageInfo_job");
    }

    /**
     * Language keys take priority: language en reads l_en_ad_multi_version and l_en_ad_multi, and
     * the generic keys are read only when that version key is missing or null. An empty string
     * passes null on, and a parse error drops the config.
     */
    void parseConfig(String jsonStr) {
        try {
            StartPageModel sp = new StartPageModel();
            if (StringUtils.isEmpty(jsonStr)) {
                Logger.logWarn("jsonStr is null");
                handleConfig((StartPageModel) null);
                return;
            }
            JSONObject object = new JSONObject(jsonStr);

            String key = "l_" + languageCode + "_ad_multi_version";
            String adkey = "l_" + languageCode + "_ad_multi";

            if (!object.isNull(key)) {
                sp.setmAdHomeVersion(object.getLong(key));
                parseAdList(object, adkey, sp);
            } else {
                if (!object.isNull("ad_multi_version")) {
                    sp.setmAdHomeVersion(object.getLong("ad_multi_version"));
                    parseAdList(object, "ad_multi", sp);
                }
            }
            handleConfig(sp);
        } catch (Exception e) {
            Logger.catchErrorWithThrowable("StartPageAdPresenterImpl", "parse json error", e);

        }
    }

    /**
     * A missing key leaves the list unset. Each non-null element becomes an AdModel through Gson,
     * and an element that is not an object throws an exception that parseConfig catches.
     */
    private void parseAdList(JSONObject object, String key, StartPageModel sp) throws JSONException {
        if (object.has(key)) {
            JSONArray array = object.getJSONArray(key);
            if (!CaldaRenUtil.isValid(array)) {
                return;
            }
            List<AdModel> adList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                if (o != null) {
                    AdModel m = new Gson().fromJson(o.toString(), AdModel.class);
                    adList.add(m);
                }
            }
            sp.setList(adList);
        }
    }

    /**
     * An empty minimum counts as compatible, and a parse failure counts as incompatible.
     */
    private boolean isVersionCompatible(String version) {
        if (TextUtils.isEmpty(version))
            return true;

        int minVersion = 0;
        int currentVersion = 0;

        try {
            minVersion = CaldaRenUtil.parseVersionCode(version);
            String versionName = VersionUtils.getVersionName(ZenlabexApp.getAppContext());

            // For example, 2.3.1.debug is compared as 2.3.1.
            if (versionName.endsWith(".debug"))
                versionName = versionName.substring(0, versionName.length() - ".debug".length());

            currentVersion = CaldaRenUtil.parseVersionCode(versionName);
        } catch (Exception e) {
            return false;
        }

        return currentVersion >= minVersion;
    }

    /**
     * startPageModel stays null when no cache file exists for this language.
     */
    public void loadCachedConfig() {
        File cfg = new File(getCacheFilePath());

        if (cfg.exists()) {
            startPageModel = (StartPageModel) SerializeUtil.deserialize(FileUtils.readFile(cfg));
        }
    }

    /**
     * EventBus delivers this once start() has registered the presenter. When offline, no cache
     * means home and a cache shows its ad. Then, online or offline, a missing or version-0 cache
     * leaves for home, which does nothing if the outcome is already decided.
     */
    public void onEventMainThread(EventTietieItemUpdate event) {

        hasRemoteConfig = true;

        if (!NetworkUtils.isNetworkAvailable()) {
            if (startPageModel == null) {
                handler.cancel(timeoutTask);
                goToMain();
            } else {
                showCachedAd(startPageModel);
            }
        }
        if (startPageModel == null || startPageModel.getmAdHomeVersion() == 0) {
            handler.cancel(timeoutTask);
            goToMain();
        }

    }

    /**
     * Cancels the timeout even when the outcome is already decided, and passes the ad to the view
     * at most once.
     */
    public void onAdDownloaded(String localFileName) {
        handler.cancel(timeoutTask);

        if (!requested) {
            requested = true;
            this.view.showAd(adCacheDir + localFileName);
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        handler.cancel(timeoutTask);
        EventBus.unregister(this);
    }
}
