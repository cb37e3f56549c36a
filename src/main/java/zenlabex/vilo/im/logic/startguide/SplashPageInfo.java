/*
 * Keeps the splash-screen and home-ad configuration for one language and caches it as a serialized
 * copy of itself in a per-language file. parseJson (server data) and parseJsonFromLocation
 * (bundled data) fill the versions, the open-page list and the home ad models, then call
 * updateCache. updateCache either replaces the cached copy when a version rose or merges new home
 * ads into it, starts loading the home images and posts a StartGuideEvent. getSplashPageInfo and
 * getHomePicAdModel read that file back; the first picks the page that is live now and records it
 * in Preferences. App-version rules filter the ad models, and onCompleted unpacks downloaded zips
 * and saves the result.
 */
package zenlabex.vilo.im.logic.startguide;

import android.text.TextUtils;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.tietiedatamodule.download.TieException;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.google.gson.Gson;
import com.vallaria.common.util.SerializeUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.config.UrlConfig;
import zenlabex.vilo.im.logic.home.HomeWebpUtils;
import zenlabex.vilo.im.logic.startguide.picdownload.PicModel;
import zenlabex.vilo.im.ui.startguide.event.StartGuideEvent;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.hash.HashUtils;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.prefs.Preferences;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.VersionUtils;
import re.vilo.framework.utils.ZipExtractor;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class SplashPageInfo implements Serializable, StartGuideListener {
    /**
     * Fixed, so config files written earlier keep deserializing as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 4123123L;
    /**
     * These paths are built in the constructor and are transient, so Java serialization does not
     * store them. The static readers therefore take the file path from a freshly built instance.
     */
    private transient String mInfoConfigPath;
    private transient String mZipPath;
    private transient String mInfoPicSavePath;
    private transient String mInfoPicTempSavePath;
    /**
     * Name of the bundled config that getLocationVersion reads from assets under assets_resources.
     */
    private static final String LOCATION_CHECKVERSION = "check_version.json";//存放在assets目录下
    private static String TAG = "SplashPageInfo";

    /**
     * Preferences key holding the open-page version last recorded; getSplashPageInfo resets
     * click_count when a live page's version exceeds it.
     */
    private static String CURRENT_AD_VERSION = "current_ad_version";
    /**
     * onCompleted runs its unpack and open-page update only for a model whose expire equals this
     * value; any other model just causes the whole instance to be saved.
     */
    private static long TYPE_TAKE_PIC = -1;

    /**
     * Built once at class load from the store path and shared by all languages; the constructor
     * adds per-language names beneath it.
     */
    private static final String SPLASH_PATH_NAME = AppDirectoryHelper.getStorePath() + File.separator + "splash" + File.separator;
    private static final String HOME_PATH_NAME = AppDirectoryHelper.getStorePath() + File.separator + "home" + File.separator;
    private static final transient String WEBP_IMAGE_CACHE_DIRECTORY = AppDirectoryHelper.getHttpCachePath() + File.separator;

    /**
     * 首页启动开屏
     */
    private long mAdVersion;

    /**
     * Together with mAdVersion, this decides in updateCache whether a new parse replaces the
     * cached copy (either value higher) or is merged into it.
     */
    private long mAdHomeVersion;//首页版本
    /**
     * In seconds, compared with currentTimeMillis()/1000; 0 means no end, and a negative value
     * counts as ended in isExpire.
     */
    private long mExpireTime;

    private String appVerison;

    public String mH5URL;
    private String mResourceURL;
    public ArrayList<String> mFileNames;

    public int mAnimationDuration;
    public int mSkipDuration;

    /**
     * Not transient, so a deserialized copy still knows its language; getSplashPageInfo rebuilds
     * the picture path from it.
     */
    private String mCurrLanguage;  //当前语言

    //以下为启动流程
    public ArrayList<PicModel> openPages = new ArrayList<>();

    /**
     * Set from skip_count by parseInfo, or copied from the chosen page in getSplashPageInfo.
     */
    private int skipCount;

    public int getSkipCount() {
        return skipCount;
    }

    //首页广告集合
    public List<PicModel> picModels = new ArrayList<>();

    SplashPageInfo(String currLanguage) {
        // For language "en" this gives zip_en/, splashpageinfo.cfg_en and pic_en/ under the splash
        // directory, while pic_temp/ is shared by all languages.
        mZipPath=SPLASH_PATH_NAME + "zip_";
        mInfoConfigPath=SPLASH_PATH_NAME + "splashpageinfo.cfg_";
        mInfoPicSavePath=SPLASH_PATH_NAME + "pic_";
        mInfoPicTempSavePath=SPLASH_PATH_NAME + "pic_temp" + File.separator;
        mCurrLanguage = currLanguage;
        mInfoConfigPath = mInfoConfigPath + mCurrLanguage;
        mInfoPicSavePath = mInfoPicSavePath + mCurrLanguage + File.separator;
        mZipPath = mZipPath + mCurrLanguage + File.separator;

        // Creating every directory here lets later writes, downloads and unzips assume their
        // parent exists; each static reader triggers this too, because it constructs a throwaway
        // instance.
        FileUtils.ensureDir(mZipPath);
        FileUtils.ensureDir(SPLASH_PATH_NAME);
        FileUtils.ensureDir(mInfoPicSavePath);
        FileUtils.ensureDir(HOME_PATH_NAME);
        FileUtils.ensureDir(mInfoPicTempSavePath);
    }

    private String getLogTag(){
        return "SplashPageInfo_" + mCurrLanguage;
    }

    private String getConfigPath() {
        return mInfoConfigPath;
    }

    private String getPicSavePath() {
        return mInfoPicSavePath;
    }

    /**
     * Returns true while the configuration is usable: 0 means no end time, otherwise the current
     * second must not be past it. Example: with mExpireTime 1000, now 999 gives true; now 1001, or
     * mExpireTime -5, gives false and is logged.
     */
    private boolean isExpire() {
        if(0 == mExpireTime){
            return true;
        } else if ((System.currentTimeMillis() / 1000 <= mExpireTime) && (mExpireTime > 0)) {
            return true;
        } else {
            Logger.catchError(getLogTag(), "System.currentTimeMillis()=" + System.currentTimeMillis() + "mExpireTime=" + mExpireTime + "System.currentTimeMillis() > mExpireTime");
            return false;
        }
    }

    /**
     * Same rule as isExpire for a given value: 0 passes, a current or future second passes, and
     * any negative value fails.
     */
    private boolean checkExpire(long expire){
        if(0 == expire){
            return true;
        } else if ((System.currentTimeMillis() / 1000 <= expire) && (expire > 0)) {
            return true;
        } else {
            Logger.catchError(getLogTag(), "System.currentTimeMillis()=" + System.currentTimeMillis() + "expire=" + expire + "System.currentTimeMillis() > expire");
            return false;
        }
    }

    /**
     * 更新本地缓存，两个版本开屏都在这里更新
     */
    private synchronized void updateCache() {
        // The lock is this instance only, so two SplashPageInfo objects for the same language do
        // not exclude each other here.
        try {
            //更新缓存
            SplashPageInfo oldSplash = null;
            // The cached copy for this language, if present, decides between replacing and
            // merging.
            File oldSplashFile = new File(getConfigPath());
            if (oldSplashFile.exists()) {
                oldSplash = (SplashPageInfo) SerializeUtil.deserialize(FileUtils.readFile(oldSplashFile));
            }

            // With no cache yet, this instance is written as is and becomes the copy used below.
            if (oldSplash == null) {
                FileUtils.writeFile(SerializeUtil.serialize(this), getConfigPath(), false);
                oldSplash = this;
            } else {
                // A higher ad or home version replaces the whole cache with this instance,
                // openPages included. With equal or lower versions only home ad models are merged,
                // and this instance's openPages and other fields are not written.
                if (oldSplash.mAdHomeVersion < this.mAdHomeVersion || oldSplash.mAdVersion < this.mAdVersion) {
                    FileUtils.writeFile(SerializeUtil.serialize(this), getConfigPath(), false);
                    oldSplash = this;
                } else {
                    //首页
                    if (picModels != null && oldSplash != null) {
                        if (oldSplash.picModels == null) {
                            oldSplash.picModels = new ArrayList<>();
                        }
                        // Merge by id: a model is appended only if no cached model has the same id
                        // and the app-version rules accept it. Cached models stay even when
                        // missing from the new list, and appended ones are not re-sorted. Example:
                        // cached ids [7,5] and new [9,7] give [7,5,9].
                        for (PicModel picModel : picModels) {
                            boolean isAddIn = false;
                            for (PicModel model:oldSplash.picModels) {
                                if(model.getId()==picModel.getId()){
                                    isAddIn=true;
                                    break;
                                }
                            }
                            if(!isAddIn && check(picModel.getApp_version(),picModel.getApp_version_in())){
                                oldSplash.picModels.add(picModel);
                            }
                        }
                        // The merged copy is written back even when nothing was appended.
                        FileUtils.writeFile(SerializeUtil.serialize(oldSplash), getConfigPath(), false);
                    }
                }
            }

            if (oldSplash == null) {
                return;
            }

            //首页启动图下载、解压
            if (CaldaRenUtil.isValid(oldSplash.picModels)) {
                // Each cached home model that the current app version accepts is set to status 2
                // and passed to HomeWebpUtils.load with its asset path and full URL; the
                // HomeWebpCallback receives this instance, not the cached copy.
                for (PicModel item : oldSplash.picModels) {
                    if (item != null && check(item.getApp_version(), item.getApp_version_in())) {
                        item.setDownloadStatus(2);
                        String resource_url = item.getResource_url();
                        String filePath = "assets_resources" + File.separator + resource_url;
                        String url = UrlConfig.toFullUrl(item.getResource_url());
                        HomeWebpUtils.load(filePath, new HomeWebpCallback(this, resource_url, url));
                    }
                }
            }
            // Posted on every pass that gets this far, including a merge that changed nothing.
            EventBus.post(new StartGuideEvent());

            // Only logs; the method ends here in both cases.
            if (StringUtils.isEmpty(mResourceURL)) {
                Logger.catchError(getLogTag(), "mResourceURL is empty");
                return;
            }

        } catch (Exception ex) {
            // Any failure in reading, deserializing or writing stops the pass and is only logged,
            // so no StartGuideEvent is posted.
            Logger.catchException(getLogTag(), ex);
        }
    }

    /**
     * Bundled-config variant: it reads only the version numbers and the home ads, never the ad
     * object or the multi-ad list, so openPages keeps its contents. Empty input returns without
     * touching the cache.
     */
    private void parseJsonFromLocation(String jsonStr){
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);

            // Keys carry a language prefix; for "en" they are l_en_ad_multi_version,
            // l_en_ad_home_version and l_en_ad_home. The unprefixed keys are used only when the
            // prefixed one is missing or null.
            String LogBuildVersion = "l_" + mCurrLanguage + "_ad_home_version";
            String LogBuildObj = "l_" + mCurrLanguage + "_ad_home";

            //获取版本号
            String multiAdKey = "l_" + mCurrLanguage + "_ad_multi_version";
            if (!json.isNull(multiAdKey)) {
                mAdVersion = json.getLong(multiAdKey);
            } else if (!json.isNull("ad_version")) {
                // Without a language key, ad_multi_version wins over ad_version when present:
                // ad_version 3 with ad_multi_version 5 gives 5, while ad_version 3 alone gives 3.
                mAdVersion = json.isNull("ad_multi_version") ? json.getLong("ad_version") : json.getLong("ad_multi_version");
            }

            //从 json 中获取 homeBuild 数据
            if (!json.isNull(LogBuildVersion)) {
                //获取 homeBuild 版本号
                mAdHomeVersion = json.getLong(LogBuildVersion);
                parseHomeAdFromLocation(json, LogBuildObj);
            } else if (!json.isNull("ad_home_version")) {
                //获取 homeBuild 版本号
                mAdHomeVersion = json.getLong("ad_home_version");
                parseHomeAdFromLocation(json, "ad_home");
            }

            //更新缓存
            updateCache();
        } catch (JSONException ex) {
        }
    }
    /**
     * 解析Json
     * @param jsonStr
     */
    final void parseJson(String jsonStr) {
        // An empty response still runs updateCache, so the cached home ads are loaded again and
        // the event is posted.
        if (StringUtils.isEmpty(jsonStr)) {
            Logger.logWarn("jsonStr is null");
            updateCache();
            return;
        }

        try {
            JSONObject json = new JSONObject(jsonStr);

            // The ad object and the multi-ad list are read only when a version key exists. The
            // language-prefixed keys take precedence over ad_version, ad and ad_multi, and home
            // ads follow the same rule with their home keys.
            String multiAdKey = "l_" + mCurrLanguage + "_ad_multi_version";
            String LogBuildVersion = "l_" + mCurrLanguage + "_ad_home_version";
            String LogAdObj = "l_" + mCurrLanguage + "_ad";
            String LogBuildObj = "l_" + mCurrLanguage + "_ad_home";
            String LogMultiAdObj = "l_" + mCurrLanguage + "_ad_multi";

            //获取版本号
            if (!json.isNull(multiAdKey)) {
                mAdVersion = json.getLong(multiAdKey);
                //从 json 中获取数据
                parseInfo(json, LogAdObj);
                parseADMulti(json,LogMultiAdObj);
            } else if (!json.isNull("ad_version")) {
                mAdVersion = json.isNull("ad_multi_version") ? json.getLong("ad_version") : json.getLong("ad_multi_version");
                //从 json 中获取数据
                parseInfo(json, "ad");
                parseADMulti(json,"ad_multi");
            }
            //从 json 中获取 homeBuild 数据
            if (!json.isNull(LogBuildVersion)) {
                //获取 homeBuild 版本号
                mAdHomeVersion = json.getLong(LogBuildVersion);
                parseHomeAd(json, LogBuildObj);
            } else if (!json.isNull("ad_home_version")) {
                //获取 homeBuild 版本号
                mAdHomeVersion = json.getLong("ad_home_version");
                parseHomeAd(json, "ad_home");
            }

            //更新缓存
            updateCache();
        } catch (Exception e) {
            // Any error, including a key that holds the wrong JSON type, is logged and updateCache
            // is skipped, so the cached file stays as it was.
            Logger.catchErrorWithThrowable(getLogTag(), "parse json error", e);
        }
    }

    /**
     * Keeps only bundled models whose asset can be copied out of assets_resources. The copy goes
     * to a uniquely named file in the webp cache, named by the hash of the path plus the current
     * millis, and is deleted right away, so it only tests that the asset can be read.
     */
    private void parseHomeAdFromLocation(JSONObject json, String key)throws  JSONException{
        if (json.has(key)) {
            JSONArray array = json.getJSONArray(key);
            if (CaldaRenUtil.isValid(array)) {
                for (int i = 0; i < array.length(); i++) {

                    JSONObject jsonPicModel = array.getJSONObject(i);
                    if (jsonPicModel != null) {

                        PicModel model = new Gson().fromJson(jsonPicModel.toString(), PicModel.class);

                        if(check(model.getApp_version(),model.getApp_version_in())){
                            String filePath = "assets_resources" + File.separator + model.getResource_url();
                            String filePathCache = HomeWebpUtils.WEBP_CACHE_DIR + HashUtils.hash(filePath)+ System.currentTimeMillis();//临时用来存储解析文件
                            //拷贝
                            if(CaldaRenUtil.copyAssetToFile(filePath,filePathCache)){
                                picModels.add(model);
                            }
                            //删除
                            FileUtils.deleteFile(filePathCache);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every non-null entry is added to openPages with status 2, with no version or expiry
     * filtering. The list is then sorted with StartTimeComparator, and that order decides which
     * page getSplashPageInfo shows when several are live.
     */
    private void parseADMulti(JSONObject json, String key)throws  JSONException{
        if (json.has(key)) {
            JSONArray array = json.getJSONArray(key);
            if(CaldaRenUtil.isValid(array)){
                for(int i=0;i<array.length();i++){
                    JSONObject jsonsub = array.getJSONObject(i);
                    if (null != jsonsub) {
                        PicModel splashPageInfo = new Gson().fromJson(jsonsub.toString(), PicModel.class);
                        if (null != splashPageInfo) {
                            splashPageInfo.setDownloadStatus(2);
                            openPages.add(splashPageInfo);
                        }
                    }
                }
            }
            Collections.sort(openPages, new StartTimeComparator(this));
        }
    }

    /**
     * Unlike the bundled variant, there is no asset check: every entry the app-version rules
     * accept is added. picModels is then sorted with IdDescComparator, and the sort runs even for
     * an empty array.
     */
    private void parseHomeAd(JSONObject json, String key)throws  JSONException{
        if (json.has(key)) {
            JSONArray array = json.getJSONArray(key);
            if (CaldaRenUtil.isValid(array)) {

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonPicModel = array.getJSONObject(i);
                    if (jsonPicModel != null) {
                        PicModel model = new Gson().fromJson(jsonPicModel.toString(), PicModel.class);
                        if(check(model.getApp_version(),model.getApp_version_in())){
                            picModels.add(model);
                        }
                    }
                }
            }
            Collections.sort(picModels, new IdDescComparator(this));
            Logger.catchDebug(TAG, "devuser parseHomeAd 获取了网络JSON" + " Build_version 2.3.6");
        }
    }

    /**
     * 对版本号进行校验
     * @param strCheck
     * @return
     */
    private boolean checkVersionIn(String strCheck){
        // A plain substring test on the current version name with any ".debug" suffix removed. For
        // version 2.3.6.debug and strCheck "2.3.5,2.3.6" the result is true; an empty strCheck
        // gives false.
        boolean result = false;
        //空串情况
        if(TextUtils.isEmpty(strCheck)){
            return  result;
        }

        String strCurrVer = VersionUtils.getVersionName(ZenlabexApp.getAppContext());

        if(strCurrVer.endsWith(".debug")) {
            strCurrVer = strCurrVer.substring(0,strCurrVer.length() - ".debug".length());
        }

        if(strCheck.contains(strCurrVer)){
            result = true;
        }
        return result;
    }

    /**
     * If both rules are empty, every version is accepted. With only one rule set, the empty one's
     * check returns false, so the set rule alone decides; with both set, both must pass. Example:
     * app_version "" and app_version_in "2.3.6" on version 2.3.6 gives true.
     */
    private boolean check(String app_version, String app_version_in) {
        if(TextUtils.isEmpty(app_version) || TextUtils.isEmpty(app_version_in)) {// 至多一个规则存在
            if (TextUtils.isEmpty(app_version) && TextUtils.isEmpty(app_version_in)) {
                // 两个规则都不存在的情况
                return true;
            }
            return checkVersionIn(app_version_in) || checkVersion(app_version); // 有一个规则存在，满足任意一个都可以
        }
        return checkVersion(app_version) && checkVersionIn(app_version_in);
    }

    /**
     * 对版本号进行校验
     * @param check
     * @return
     */
    private boolean checkVersion(String check){
        // Passes when the current version code, taken after removing ".debug" from the name, is at
        // least the required one; CaldaRenUtil.parseVersionCode parses both. Any exception there,
        // including unboxing a null Integer, lands in the catch and yields false.
        boolean result = false;
        //空串情况
        if(TextUtils.isEmpty(check)){
            return  result;
        }

        try{
            Integer versionCode = CaldaRenUtil.parseVersionCode(check);
            String strCurrVer = VersionUtils.getVersionName(ZenlabexApp.getAppContext());
            if(strCurrVer.endsWith(".debug")) {
                strCurrVer = strCurrVer.substring(0,strCurrVer.length() - ".debug".length());
            }
            Integer selfCode = Integer.valueOf(CaldaRenUtil.parseVersionCode(strCurrVer));

            if(selfCode >= versionCode){
                result = true;
            }

        }catch (Exception ex){
        }
        return result;
    }

    public String getAppVerison() {
        return appVerison;
    }

    /**
     * Walks every array element and overwrites a field each time its key is present, so for each
     * key the last element holding it wins. Unlike parseInfo, it leaves appVerison and skipCount
     * untouched.
     */
    private void parseArrayInfo(JSONObject json, String key)throws JSONException {
        if (json.has(key)){
            JSONArray jsonSub = json.getJSONArray(key);
            if(null != jsonSub){
                for(int i = 0; i< jsonSub.length();i++){
                    JSONObject temp = jsonSub.getJSONObject(i);
                    //超时时间
                    if (!temp.isNull("expire")) {
                        mExpireTime = temp.getLong("expire");
                    }

                    //URL
                    if (!temp.isNull("url")) {
                        mH5URL = temp.getString("url");
                    }

                    //资源url
                    if (!temp.isNull("resource_url")) {
                        mResourceURL = temp.getString("resource_url");
                    }

                    //启动动画时长(ms)
                    if (!temp.isNull("animation_duration")) {
                        mAnimationDuration = temp.getInt("animation_duration");
                    }

                    //广告时长
                    if (!temp.isNull("duration")) {
                        mSkipDuration = temp.getInt("duration");
                    }
                }
            }
        }
    }
    /**
     * 从 json 中获取数据
     *  @param json
     * @param key
     */
    private void parseInfo(JSONObject json, String key) throws JSONException {

        // Fields change only for keys that are present and non-null, so a missing key keeps the
        // earlier value. A key that is not a JSON object makes getJSONObject throw, and parseJson
        // logs it.
        if (json.has(key)) {
            JSONObject jsonSub = json.getJSONObject(key);
            if (jsonSub != null) {
                //获取过期时间
                if (!jsonSub.isNull("expire")) {
                    mExpireTime = jsonSub.getLong("expire");
                }

                //获取 URL
                if (!jsonSub.isNull("url")) {
                    mH5URL = jsonSub.getString("url");
                }

                //获取资源 URL
                if (!jsonSub.isNull("resource_url")) {
                    mResourceURL = jsonSub.getString("resource_url");
                }

                //启动动画时长
                if (!jsonSub.isNull("animation_duration")) {
                    mAnimationDuration = jsonSub.getInt("animation_duration");
                }

                //广告时长
                if (!jsonSub.isNull("duration")) {
                    mSkipDuration = jsonSub.getInt("duration");
                }

                //启动app版本
                if (!jsonSub.isNull("app_version")) {
                    appVerison = jsonSub.getString("app_version");
                }

                if(!jsonSub.isNull("skip_count")){
                    skipCount = jsonSub.getInt("skip_count");
                }
            }
        }
    }

    @Override
    public String toString() {
        return "SplashPageInfo{" +
                "mAdVersion=" + mAdVersion +
                ", mExpireTime=" + mExpireTime +
                ", mH5URL='" + mH5URL + '\'' +
                ", mResourceURL='" + mResourceURL + '\'' +
                ", mFileNames=" + mFileNames +
                ", mAnimationDuration=" + mAnimationDuration +
                ", mSkipDuration=" + mSkipDuration +
                ", mCurrLanguage='" + mCurrLanguage + '\'' +
                '}';
    }

    /**
     * Lists the direct children of a directory as full paths sorted as strings, so "10.png" comes
     * before "2.png". A missing path or a plain file gives an empty list, because listFiles
     * returns null then.
     */
    private ArrayList<String> getPicFilesPath(String filePath) {
        File f = new File(filePath);
        File[] files = f.listFiles();
        ArrayList<String> fileNames = new ArrayList<String>();
        if (null != files) {
            for (File file : files) {
                fileNames.add(file.getPath());
            }
            Collections.sort(fileNames);
        }
        return fileNames;
    }

    /**
     * 获取首页广告集合
     *
     * @return
     */
    public static List<PicModel> getHomePicAdModel() {
        // A throwaway instance supplies the config path. The result is null when there is no file
        // or it does not deserialize; otherwise it is the cached home models as stored, with no
        // version or expiry filtering here.
        SplashPageInfo info = new SplashPageInfo(AppConfig.getLanguageCode());
        String configPath = info.getConfigPath();
        if (!FileUtils.exists(configPath)) {
            return null;
        }
        info = (SplashPageInfo) SerializeUtil.deserialize(FileUtils.readFile(new File(configPath)));
        if (info == null) {
            return null;
        } else {
            return info.picModels;
        }
    }

    /**
     * Status 1, which onCompleted sets, points to a local file named by the id under the home
     * directory; any other status gives the remote URL from UrlConfig.
     */
    private static String getUrl(PicModel picModel){
        if(null!=picModel && picModel.getDownloadStatus()==1){
            return HOME_PATH_NAME + picModel.getId();
        }
        return UrlConfig.toFullUrl(picModel.getResource_url());
    }

    /**
     * Same listing as getPicFilesPath, but usable from static code such as getSplashPageInfo.
     */
    public static ArrayList<String> getPicFiles(String path) {

        File f = new File(path);
        File[] files = f.listFiles();
        ArrayList<String> fileNames = new ArrayList<String>();
        if (null != files) {
            for (File file : files) {
                fileNames.add(file.getPath());
            }
            Collections.sort(fileNames);
        }
        return fileNames;
    }

    /**
     * Like getPicFiles, but keeps only names ending in ".zip", matched case-sensitively.
     */
    public ArrayList<String> getZipFiles(String path) {

        File f = new File(path);
        File[] files = f.listFiles();
        ArrayList<String> fileNames = new ArrayList<String>();
        if (null != files) {
            for (File file : files) {
                if (file.getPath().endsWith(".zip")) {
                    fileNames.add(file.getPath());
                }
            }
            Collections.sort(fileNames);
        }
        return fileNames;
    }

    /**
     * 读取本地缓存的开屏配置，选出当前有效的开屏并设置路径等
     *
     * @return
     */
    public static synchronized SplashPageInfo getSplashPageInfo() {

        try {

            // The result is null whenever the file is missing, does not deserialize or holds no
            // open pages.
            SplashPageInfo info = new SplashPageInfo(AppConfig.getLanguageCode());
            String configPath = info.getConfigPath();
            if (!FileUtils.exists(configPath)) {
                return null;
            }
            info = (SplashPageInfo) SerializeUtil.deserialize(FileUtils.readFile(new File(configPath)));

            if (info == null) {
                return null;
            }

            if(!CaldaRenUtil.isValid(info.openPages)){
                return null;
            }

            // The id recorded last, used to notice a switch to a different page.
            long oldID =  Preferences.getLong("splash_id",-1L);
            long date = System.currentTimeMillis()/1000;
            // Picks the first page in stored order whose window holds the current second:
            // start_time <= now, and now < expire or expire is 0. Example: at now 1000, page A
            // (start 900, expire 0) and page B (start 950, expire 2000) are both live, so
            // whichever comes first wins.
            for(PicModel item:info.openPages){
                if(date >= item.getStart_time()&& (date<item.getExpire() || item.getExpire()==0)){
                    info.mH5URL=item.getUrl();
                    info.mExpireTime=item.getExpire();
                    info.mSkipDuration=item.getDuration();
                    info.mResourceURL=item.getResource_url();
                    info.mAnimationDuration=item.getAnimation_duration();
                    info.appVerison=item.getApp_version();
                    info.skipCount = item.getSkip_count();
                    // A page without an unpacked path falls back to pic_<lang>/<id>/. That path is
                    // built from SPLASH_PATH_NAME and the stored language, not from the transient
                    // mInfoPicSavePath.
                    if(TextUtils.isEmpty(item.getPath())){
                        info.mFileNames=getPicFiles(SPLASH_PATH_NAME+ "pic_"+info.mCurrLanguage + File.separator+item.getId());
                    }else{
                        info.mFileNames=getPicFiles(item.getPath());
                    }

                    long version = Preferences.getLong(CURRENT_AD_VERSION,-1L);

                    // A higher page version, or a different page id, records the page and sets
                    // click_count to -1. Example: stored version 3 and item version 4 store
                    // version 4 and that id. Showing the same page again leaves these values
                    // alone.
                    if(item.getVersion() > version){
                        Preferences.putLong(CURRENT_AD_VERSION,item.getVersion());
                        Preferences.putLong("splash_id",item.getId());
                        Preferences.putInt("click_count",-1);
                    }else if(oldID != item.getId()) {
                        Preferences.putLong("splash_id",item.getId());
                        Preferences.putInt("click_count",-1);
                    }
                    break;
                }
            }

            // If no page matched, mExpireTime and mFileNames keep the values read from the file,
            // and those decide the checks below. A matched page always passes isExpire.
            if (!info.isExpire()) {
                return null;
            }

            // Null unless at least one file exists for the chosen page.
            if (info.mFileNames != null) {

                if (info.mFileNames.size() <= 0) {
                    return null;
                }
                return info;

            }
            return null;
        } catch (Exception ex) {
            // Any failure, including a failed cast of the deserialized object, is logged and gives
            // null.
            Logger.catchException(TAG, ex);
        }
        return null;
    }

    /**
     * 异步请求开屏配置信息
     */
    public static void requestSplashPageInfo() {

        // Runs SplashConfigLoadTask on the job executor under a fixed job name and returns at
        // once.
        JobExecutor.execute(new SplashConfigLoadTask(), "requestSplashPageInfo_job");
    }

    /**
     * Deleting the cache first makes updateCache find no old copy and write this bundled parse
     * outright. The network request scheduled afterwards then compares its versions against that
     * copy.
     */
    public static void getLocationVersion(){
        //解析本地版本
        SplashPageInfo splashPageInfo = new SplashPageInfo(AppConfig.getLanguageCode());
        FileUtils.deleteFile(splashPageInfo.getConfigPath());
        splashPageInfo.parseJsonFromLocation(CaldaRenUtil.readAssetText
                ("assets_resources" + File.separator + LOCATION_CHECKVERSION,ZenlabexApp
                        .getAppContext()));

        //更新线上缓存
        SplashPageInfo.requestSplashPageInfo();
    }

    public void onStart() {
    }

    @Override
    public void onCompleted(PicModel model) {
        // Null models are ignored; for the matching expire value the model is set to status 1,
        // which makes getUrl return its local path.
        if(null!=model){
            if(TYPE_TAKE_PIC==model.getExpire()){
                //首页已经下载完了
                model.setDownloadStatus(1);
                try{
                    long date = System.currentTimeMillis()/1000;
                    if(checkExpire(model.getExpire())){
                        //zip 存在则解压，否则重新下载
                        String saveUnZipPath = mInfoPicSavePath + model.getId() + File
                                .separator;
                        // Zip files live at zip_<lang>/<id>.zip and unpack into pic_<lang>/<id>/,
                        // the directory getSplashPageInfo lists for a page without a path.
                        // Extraction goes to pic_temp/<id>/, is copied over only on success, and
                        // setPath then records the unpacked directory.
                        String zipPath = mZipPath + model.getId() + ".zip";
                        if(FileUtils.exists(zipPath)){
                            String picTempSavePathFinal = mInfoPicTempSavePath + model.getId() +
                                    File.separator;
                            String picSavePathFinal = saveUnZipPath;
                            if (FileUtils.ensureDir(picTempSavePathFinal)) {
                                //先删除目录下的所有文件
                                FileUtils.deleteFile(picTempSavePathFinal);
                            }

                            if (FileUtils.ensureDir(picSavePathFinal)) {
                                //先删除目录下的所有文件
                                FileUtils.deleteFile(picSavePathFinal);
                            }
                            boolean unZipSucc_flag = ZipExtractor.extract(zipPath,picTempSavePathFinal);
                            if (unZipSucc_flag) {
                                //拷贝目录
                                FileUtils.copyDirectory(picTempSavePathFinal, picSavePathFinal);
                                model.setPath(saveUnZipPath);
                            }
                        }
                        //将下载的文件存在zip文件夹
                        else{
                            // Without the zip, the model is set to status 2 and downloaded to that
                            // zip path, with this instance passed as the listener.
                            model.setDownloadStatus(2);
                            PicDownloader.download(model,UrlConfig.toFullUrl(model.getResource_url()),zipPath,this);
                        }
                    }
                    // contains uses PicModel.equals. Otherwise the first page with the same id is
                    // replaced by this model, and the whole instance is written to the config
                    // file.
                    if(openPages.contains(model)){
                        return;
                    }else{
                        for(int i=0;i<openPages.size() ; ++i){
                            PicModel item = openPages.get(i);
                            if(item.getId()==model.getId()){
                                openPages.set(i,model);

                                FileUtils.writeFile(SerializeUtil.serialize(this), getConfigPath(), false);
                                break;
                            }
                        }
                    }
                }
                catch (Exception e){
                    // Errors from unzipping, copying or writing are only logged.
                    Logger.catchException(getLogTag(),e);
                }
            }else{
                //保存数据到本地
                FileUtils.writeFile(SerializeUtil.serialize(this), getConfigPath(), false);
            }
        }
    }

    @Override
    public void onError(TieException error) {
    }

}
