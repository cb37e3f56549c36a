/*
 * Builds local storage paths and remote data addresses for sticker resources, and copies bundled
 * asset files into local storage. The single instance runs initPaths on construction: it picks a
 * base address from AppConfig.isZenlabex and isPreview, derives endpoint names from isTest, and
 * creates the storage directories. Most remote and local JSON names pass through toJsonFileName,
 * which adds a debug or plain .json suffix and then .zdat when AppConfig.isOnline is set. The
 * static copy helpers read from the assets_resources asset folder and write beneath the storage
 * root.
 */
package caldaren.vilo.im.tietiedatamodule;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.StringUtils;

/**
 * 用来进行包资源寻址，路径拼接的操作
 */
public class TietieFileSystem {

    /**
     * 相关的资源路径
     */
    public static final String ROOT_DIR = AppDirectoryHelper.getStorePath();
    /**
     * Each directory constant ends with '/', so callers append bare file names.
     */
    public static final String IMAGES_DIR = ROOT_DIR + "/images/";
    public static final String SOUND_DIR = ROOT_DIR + "/sound/";
    public static final String ITEMS_DIR = ROOT_DIR + "/items/";
    public static final String HOME_CONFIG_DIR = ROOT_DIR + "/homeConfig/";
    public static final String DOWNLOAD_DIR = ROOT_DIR + "/download/";
    public static final String PRESET_DB_DIR = ROOT_DIR + "/preset_db/";

    /**
     * 根目录路径前缀
     */
    public static final String ROOT_PATH_PREFIX = AppDirectoryHelper.getStorePath() + File.separator;


    /**
     * Instance field initializers run before this body wherever they appear in the class, so
     * initialized and tempGroupsFileName hold their defaults when initPaths runs.
     */
    TietieFileSystem() {
        initPaths();
    }


    public void initPaths() {
        // Returns early only after every directory was made; after a failed directory step
        // initialized stays false, and a later call runs the whole setup again.
        if (initialized) {
            return;
        }
        if (AppConfig.isZenlabex()) {
            if (AppConfig.isPreview) {
                baseUrl = "http://datatest.mediaapp.example/sticker/2017/" + AppConfig.buildDate + "/android/";
            } else {
                baseUrl = "http://data.mediaapp.example/sticker/2017/" + AppConfig.buildDate + "/android/";
            }
        } else {
            if (AppConfig.isPreview) {
                baseUrl = "http://data.stickertest.chatapp.example/" + AppConfig.buildDate + "/android/";
            } else {
                baseUrl = "http://data.sticker.chatapp.example/" + AppConfig.buildDate + "/android/";
            }
        }

        //本地缓存的版本号
        if (AppConfig.isTest) {
            //新版debug模式
            checkDataVersionUrl = baseUrl + "check_data_version_debug.html";
            // In test mode every endpoint uses a _debug name, and the cat image address is a fixed
            // value rather than one built from baseUrl.
            versionUrl = baseUrl + "check_version_debug.json";
            homeUrl = baseUrl + "home_debug.json";
            catImgUrl = "http://filetest.mediaapp.example/sticker/2017/cat_img.json";
        } else {
            //新版正式
            checkDataVersionUrl = baseUrl + "check_data_version.html";
            versionUrl = baseUrl + "check_version.json";
            homeUrl = baseUrl + "home.json";
            catImgUrl = "http://file-cn.mediaapp.example/sticker/2017/cat_img.json";
        }
        if (AppConfig.isOnline) {
            // Only the temp groups file name gets .zdat here; remote names get it through
            // toJsonFileName.
            tempGroupsFileName += ".zdat";
        }

        // In a non-test online build this gives baseUrl + 'groups.json.zdat'.
        groupsUrl = toJsonFileName(baseUrl + "groups");


        // The && chain stops at the first directory that cannot be made, and initialized becomes
        // true only when all six succeed.
        if (FileUtils.ensureDir(ROOT_DIR) &&
                FileUtils.ensureDir(IMAGES_DIR) &&
                FileUtils.ensureDir(SOUND_DIR) &&
                FileUtils.ensureDir(ITEMS_DIR) &&
                FileUtils.ensureDir(DOWNLOAD_DIR) &&
                FileUtils.ensureDir(PRESET_DB_DIR)) {
            initialized = true;
        } else {
            Logger.catchError("TietieFileSystem", "createDirectoryAtPath error");
        }
    }


    /**
     * 用户记录对应的下载地址
     */
    public String baseUrl;
    private String checkDataVersionUrl;

    private String catImgUrl;
    private String groupsUrl;
    private String homeUrl;
    private String versionUrl;
    private String tempGroupsFileName = "temp_groups.json";
    private String tempPresetDbFileName = "temp_preset.db";
    private boolean initialized = false;

    public static final TietieFileSystem getInstance() {
        return TieFileSystemHolder.instance;
    }


    public String getCheckDataVersionUrl() {
        return checkDataVersionUrl;
    }

    public String getCatImgUrl() {
        return catImgUrl;
    }

    public String getGroupsUrl() {
        return groupsUrl;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    /**
     * Builds baseUrl + 'items/' + id with the toJsonFileName suffix, for example 'items/42.json'
     * in a non-test offline build.
     */
    public String getItemPath(int item_id) {
        return toJsonFileName(baseUrl + "items/" + item_id);
    }

    public String getItemJsonAssetPath(int item_id) {
        return "assets_resources/items/" + item_id + ".json";
    }


    public String getGroupCoverAssetPath(int group_id) {
        return "assets_resources/images/group_cover_" + group_id + ".png";
    }


    public String getItemCoverAssetPath(int item_id) {
        return "assets_resources/images/item_cover_" + item_id + ".png";
    }

    /**
     * Points into the download directory; the name carries .zdat in online builds because
     * initPaths added it.
     */
    public String getTempGroupsPath() {
        return TietieFileSystem.DOWNLOAD_DIR + tempGroupsFileName;
    }




    public String getItemVersionDir(int item_id, int version) {
        return getItemResourceDir(item_id, "" + version);
    }

    public String getHomeConfigPath() {
        return HOME_CONFIG_DIR + "home_config.json";
    }

    public String getAssetHomePath() {
        return "assets_resources" + File.separator + "home.json";
    }


    /**
     * 获取磁贴相关路径
     */
    public String getItemResourceDir(int item_id, String version) {
        // Goes through toJsonFileName, so despite the Dir name it ends in a JSON suffix: item 12
        // at version '3' in a non-test offline build gives ITEMS_DIR + '12_3.json'.
        return toJsonFileName(TietieFileSystem.ITEMS_DIR + buildItemKey(item_id, version));
    }




    /**
     * 建立item 编码
     */
    public String buildItemKey(int item_id, String version) {
        return item_id + "_" + version;
    }


    /**
     * 获取存储地址
     */
    public static String getHomeConfigFile(String image_name) {
        // Names that StringUtils.isEmpty rejects yield an empty string; otherwise only the file
        // name that StringUtils.getFileName extracts is kept, placed under HOME_CONFIG_DIR.
        if (StringUtils.isEmpty(image_name)) {
            return "";
        }
        return HOME_CONFIG_DIR + StringUtils.getFileName(image_name);
    }


    /**
     * 带有时间参数的版本号地址
     */
    public String getVersionUrlWithTime() {
        // Adds the application's last task time as the time query parameter, so each distinct time
        // gives a distinct address.
        return versionUrl + "?time=" + ((BaseApplication) BaseApplication.getAppContext()).getLastTaskTime();
    }


    public String getDataUrl(String dataPath) {
        // Only isPreview picks the host here; isZenlabex and isTest are not consulted.
        if (AppConfig.isPreview) {
            return "http://datatest.mediaapp.example/" + dataPath;
        } else {
            return "http://data.mediaapp.example/" + dataPath;
        }
    }

    private String toJsonFileName(String fileName) {
        // The debug or plain JSON suffix comes first and .zdat second, so 'groups' becomes
        // 'groups_debug.json.zdat' when both flags are set.
        if (AppConfig.isTest) {
            fileName = fileName + "_debug.json";
        } else {
            fileName = fileName + ".json";
        }
        if (AppConfig.isOnline) {
            fileName = fileName + ".zdat";
        }
        return fileName;
    }



    public static String getZipPath(String url) {
        // Null or invalid URLs, and URLs with no .zip name, return null.
        if (!CaldaRenUtil.isValid((Object) url)) {
            return null;
        }
        // Captures the first run of characters free of slashes and backslashes that ends in .zip;
        // 'x/y/pack.zip?v=1' yields 'pack.zip', which is placed under the download directory.
        Pattern pattern = Pattern.compile("([^\\\\/]+\\.zip)");
        Matcher ma = pattern.matcher(url);
        if (ma.find()) {
            String zipName = ma.group(1);
            return getDownloadDir() + "/" + zipName;
        }
        return null;
    }

    public static String getCatUrlsPath() {
        return ROOT_PATH_PREFIX + "cat_urls.json";
    }

    public static String getDownloadDir() {
        FileUtils.ensureDir(DOWNLOAD_DIR);
        return DOWNLOAD_DIR;
    }

    private static boolean itemDirCreated = false;

    public static String getItemDirPath(int itemId, long itemVersion) {
        // A static flag limits the directory check to once per process. itemVersion does not
        // affect the result, so item 7 gives ITEMS_DIR + 'item_7'.
        if (!itemDirCreated) {
            FileUtils.ensureDir(ITEMS_DIR);
            itemDirCreated = true;
        }
        return ITEMS_DIR + "item_" + itemId;
    }

    public static void copyItemAssetsToSdcard(TieTieItem2 item2) {
        Logger.catchVerbose("TietieFileSystem", "copyItemResFromAssetsToSDCard start,  itemid: " + item2.getItem_id());
        //如果已经有复制过，就不再复制
        if (item2.getTietieItemStatus().isSaveAsset == 1) {
            Logger.catchWarn("TietieFileSystem", "isSaveAsset == TietieConstant.NO_ASSET");
            return;
        }
        List<String> sourcePath = item2.getImages();
        String mItemDirPath = getItemDirPath(item2.getItem_id(), item2.getItem_version());
        //在自己的目录下面创建images目录
        FileUtils.ensureDir(mItemDirPath + "/images/");
        List<String> desPath = item2.getItem_images();
        boolean copyFailed = false;
        // Source asset paths and destination names are paired by index, so getItem_images needs at
        // least as many entries as getImages; each destination is resolved under the item
        // directory.
        for (int i = 0; i < sourcePath.size(); i++) {
            String path = mItemDirPath + File.separator + desPath.get(i);
            Logger.catchVerbose("TietieFileSystem", " itemDir: " + mItemDirPath + "\nsrcPath: " + sourcePath.get(i) + "\n   despath: " + path);
            try {
                //正式拷贝图片到目录
                if (!FileUtils.writeStream(BaseApplication.getAppContext().getAssets().open(sourcePath.get(i)), path)) {
                    copyFailed = true;
                }

                // Set after every copy attempt that does not throw, whether or not writeStream
                // reported success.
                item2.getTietieItemStatus().mDownLoadSeq = System.currentTimeMillis();
            } catch (Exception e) {
                copyFailed = true;
                Logger.catchError("TietieFileSystem", "copyItemResFromAssetsToSDCard error");
            }
        }
        //复制文件完成设置为已下载
        if (!copyFailed && !sourcePath.isEmpty()) {
            // Set only when every file copied and at least one source existed; an empty image list
            // leaves the flag unchanged.
            item2.getTietieItemStatus().isSaveAsset = 1;
        }
    }


    public static void copyHomeAssets(HomeConfigInfo homeConfigInfo) {
        // Only native home configs are copied. Background, background video and image are each
        // copied when named and when their local file is missing, so existing files are never
        // overwritten.
        if (!homeConfigInfo.isNative()) {
            return;
        }
        if (!StringUtils.isEmpty(homeConfigInfo.getBackground())) {
            String sdLocalPath = TietieFileSystem.getHomeConfigFile(homeConfigInfo.getBackground());
            if (!FileUtils.exists(sdLocalPath)) {
                TietieFileSystem.copyAssetFile(homeConfigInfo.getBackground(), sdLocalPath);
            }
        }
        if (!StringUtils.isEmpty(homeConfigInfo.getBackgroundVideo())) {
            String sdLocalPath = TietieFileSystem.getHomeConfigFile(homeConfigInfo.getBackgroundVideo());
            if (!FileUtils.exists(sdLocalPath)) {
                TietieFileSystem.copyAssetFile(homeConfigInfo.getBackgroundVideo(), sdLocalPath);
            }
        }
        if (!StringUtils.isEmpty(homeConfigInfo.getImgUrl())) {
            String sdLocalPath = TietieFileSystem.getHomeConfigFile(homeConfigInfo.getImgUrl());
            if (!FileUtils.exists(sdLocalPath)) {
                TietieFileSystem.copyAssetFile(homeConfigInfo.getImgUrl(), sdLocalPath);
            }
        }
    }

    /**
     * 将assets目录的文件拷贝到SD卡的指定目录
     *
     * @param assertPath  assets目录下的文件路径
     * @param sdLocalPath SD卡路径
     */
    private static void copyAssetFile(String assertPath, String sdLocalPath) {
        Logger.catchDebug("TietieFileSystem", "kiro assertPath--" + assertPath);
        Logger.catchDebug("TietieFileSystem", "kiro sdLocalPath--" + sdLocalPath);
        try {
            // ASSETS_RESOURCES is a compile-time constant, so its place at the end of the class is
            // safe here. Any exception is only logged, and the writeStream result is not checked.
            FileUtils.writeStream(BaseApplication.getAppContext().getAssets().open(TietieFileSystem.ASSETS_RESOURCES + File.separator + assertPath),
                    sdLocalPath);
        } catch (Exception e) {
            Logger.catchError("TietieFileSystem", "kiro copyFromAssertToSDCard error-" + e.toString());
        }
    }


    /**
     * 为了方便查找的字符串，专门开启的一个存储路径
     */
    public static final String ASSETS_RESOURCES = "assets_resources";
}
