/*
 * Holds one home-screen configuration entry, stored as an ObjectBox entity and filled from JSON
 * through Gson field names, and decides whether it may be shown. Display text is chosen by
 * AppConfig's language code, falling back to the default name or description when the zh or id
 * variant is empty. isAppVersionMatch and isLanguageMatch filter on the running app. isVisible
 * checks that the background, background video and image files are present locally, and that an
 * item target found by parseUrl exists in TieDataStore. parseUrl turns the url field into a {type,
 * group id, item id} triple, which isVisible relies on.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import android.text.TextUtils;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;

import java.util.Set;

import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.StringUtils;

@Entity
public class HomeConfigInfo {
    private static final String TAG = "HomeConfigInfo";

    public static final int TYPE_UPDATE = 0; //选择更新
    public static final int TYPE_UPDATE_FORCE = 1; //强制更新

    /**
     * Type codes placed in slot 0 of the array returned by parseUrl.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_HTML = 2;
    public static final int TYPE_EMPTY = 3;

    public static final int INDEX_ITEM = 0;
    public static final int INDEX_IMG_URL = 1;
    public static final int INDEX_BACKGROUND = 2;
    public static final int INDEX_BACKGROUND_VIDEO = 3;


    private long id;
    private int api_version;
    private String system;
    private String name;
    private String l_zh_name; // 中文
    private String l_id_name; // 印尼语
    private String name_background_color; //文字背景色
    private String language; //语言,非空的情况下只支持一种语言
    private String app_version_in; //非空时需包含当前应用版本才能显示
    /**
     * Gson reads this from the JSON key "native"; isNative treats only the value 1 as true.
     */
    @SerializedName("native")
    private int is_native; // 1 资源在应用内
    /**
     * Starts as an empty string, so an entry that never sets it skips the file check in isVisible.
     */
    private String background = "";
    private String background_video = "";
    private String background_desc;
    private String l_zh_background_desc;
    private String l_id_background_desc;
    private String img_url = "";
    private String url;  // http 链接 或者 1,group:1232,item:21 或者 1,null,item:21
    private int force_update = 0; //强制更新?
    private int weight;
    private String version;
    private int sticker_type;



    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getZhName() {
        return l_zh_name;
    }

    public String getIdName() {
        return l_id_name;
    }

    public int getForceUpdate() {
        return force_update;
    }

    public String getNameBackgroundColor() {
        return name_background_color;
    }

    public String getBackgroundColor() {
        // An empty value becomes fully transparent "#00000000", and a bare hex such as "FF8800"
        // becomes "#FF8800"; a value already starting with # is returned unchanged.
        if (TextUtils.isEmpty(name_background_color)) return "#00000000";
        if (!name_background_color.startsWith("#")) {
            return "#" + name_background_color;
        } else {
            return name_background_color;
        }
    }

    public String getBackgroundVideo() {
        return background_video;
    }

    public int getApiVersion() {
        return api_version;
    }

    public String getSystem() {
        return system;
    }

    public String getLanguage() {
        return language;
    }

    public String getAppVersionIn() {
        return app_version_in;
    }

    public int getNativeFlag() {
        return is_native;
    }

    public String getBackground() {
        return background;
    }

    public String getBackgroundDesc() {
        return background_desc;
    }

    public String getZhBackgroundDesc() {return l_zh_background_desc; }

    public String getIdBackgroundDesc() { return l_id_background_desc; }

    public String getImgUrl() {
        return img_url;
    }

    public String getUrl() {
        return url;
    }

    public int getWeight() {
        return weight;
    }

    public String getVersion() {
        return version;
    }

    public int getStickerType() {
        return sticker_type;
    }

    /**
     * Only the exact codes "zh" and "id" pick a localized name, and an empty localized value falls
     * back to name; e.g. code "zh" with l_zh_name empty returns name. Unlike isLanguageMatch, a
     * code such as "zh-cn" gets the default name. getLocalizedBackgroundDesc below applies the
     * same rule to the description fields.
     */
    public String getLocalizedName() {
        String languageCode = AppConfig.getLanguageCode();
        String localizedName;
        if ("zh".equals(languageCode)) {
            localizedName = StringUtils.isEmpty(getZhName()) ? getName() : getZhName();
        } else if ("id".equals(languageCode)) {
            localizedName = StringUtils.isEmpty(getIdName()) ? getName() : getIdName();
        } else {
            localizedName = getName();
        }
        return localizedName;
    }


    public String getLocalizedBackgroundDesc() {
        String languageCode = AppConfig.getLanguageCode();
        String localizedDesc;
        if ("zh".equals(languageCode)) {
            localizedDesc = StringUtils.isEmpty(getZhBackgroundDesc()) ? getBackgroundDesc() : getZhBackgroundDesc();
        } else if ("id".equals(languageCode)) {
            localizedDesc = StringUtils.isEmpty(getIdBackgroundDesc()) ? getBackgroundDesc() : getIdBackgroundDesc();
        } else {
            localizedDesc = getBackgroundDesc();
        }
        return localizedDesc;
    }

    public boolean isNative() {
        return is_native == 1;
    }


    // 是否满足基本展示条件(资源都已经下载好)
    public boolean isVisible(Set<String> cacheIndex) {
        // Starts visible and clears base on each failed check instead of returning early, so every
        // check runs, including the status update on the item below.
        boolean base = true;
        // For each non-empty resource path, the entry fails if its file name is listed in
        // cacheIndex or if the file is absent under TietieFileSystem's home-config location; empty
        // paths are not checked.
        if (!StringUtils.isEmpty(getBackground())) {
            if (cacheIndex.contains(StringUtils.getFileName(getBackground())) || !FileUtils.exists(TietieFileSystem.getHomeConfigFile(getBackground()))) base = false;
        }
        if (!StringUtils.isEmpty(getBackgroundVideo())) {
            if (cacheIndex.contains(StringUtils.getFileName(getBackgroundVideo())) || !FileUtils.exists(TietieFileSystem.getHomeConfigFile(getBackgroundVideo()))) base = false;
        }
        if (!StringUtils.isEmpty(getImgUrl())) {
            if (cacheIndex.contains(StringUtils.getFileName(getImgUrl())) || !FileUtils.exists(TietieFileSystem.getHomeConfigFile(getImgUrl()))) base = false;
        }
        //如果目标是贴贴,  且已经包含gid,
        int[] parsed = parseUrl();
        // Only an item target is checked here: parseUrl yields a nonzero item id only together
        // with TYPE_ITEM, e.g. "1,group:1232,item:21" gives {0,1232,21}. An item that TieDataStore
        // does not know hides the entry.
        if (parsed[2] != 0 && parsed[0] == TYPE_ITEM) {
            TieTieItem2 item = TieDataStore.getInstance().getItem(parsed[2]);
            if (item != null) {
                //检查内容
                if (item.getTietieItemStatus().isSaveAsset == 1
                        && (item.getTietieItemStatus().mDownStatus == 2 || item.getTietieItemStatus().mDownStatus == 3)) {
                    // An item saved as asset (isSaveAsset 1) whose mDownStatus is 2 or 3 hides the
                    // entry. Its status is set to 2 on the object returned by TieDataStore, so
                    // this method changes state as well as reading it.
                    base = false;
                    item.getTietieItemStatus().mDownStatus = 2;
                }
            } else {
                base = false;
            }
        }
        return base;
    }

    // 返回 {类型, group id, item id}
    public int[] parseUrl() {
        // Slot 0 is the type, slot 1 the group id and slot 2 the item id; an id stays 0 when
        // absent.
        int[] parse = {HomeConfigInfo.TYPE_EMPTY, 0, 0}; //初始为空
        if (TextUtils.isEmpty(url)) {
            parse[0] = HomeConfigInfo.TYPE_EMPTY;
        } else if (url.startsWith("http")) {
            parse[0] = HomeConfigInfo.TYPE_HTML;
        } else if (url.contains(",") && url.contains(":")) {
            // Traces: "1,group:5" gives {TYPE_GROUP,5,0}. "1,null,item:21" gives {TYPE_ITEM,0,21},
            // because "null" has no colon. "1,group:5,item:" gives {TYPE_EMPTY,5,0}, since split
            // drops the trailing empty value. The field before the first comma is never read.
            String[] split = url.split(",");
            if (split == null || split.length < 2) {
                parse[0] = HomeConfigInfo.TYPE_EMPTY;
            } else {
                if (!TextUtils.isEmpty(split[1])) {
                    String[] groupKv = split[1].split(":");
                    if (groupKv != null && groupKv.length == 2 && !TextUtils.isEmpty(groupKv[1])) {
                        // A non-numeric id makes Integer.parseInt throw NumberFormatException,
                        // which propagates to the caller.
                        parse[1] = Integer.parseInt(groupKv[1]);
                    }
                }
                // A url with more than three comma fields also reaches the else branch and is
                // treated as a group.
                if (split.length == 3 && !TextUtils.isEmpty(split[2])) {
                    String[] itemKv = split[2].split(":");
                    if (itemKv != null && itemKv.length == 2 && !TextUtils.isEmpty(itemKv[1])) {
                        parse[0] = HomeConfigInfo.TYPE_ITEM;
                        parse[2] = Integer.parseInt(itemKv[1]);
                    } else {
                        // 无item, 只给出group
                        parse[0] = HomeConfigInfo.TYPE_EMPTY;
                    }
                } else {
                    parse[0] = HomeConfigInfo.TYPE_GROUP;
                }
            }
        } else {
            // Text with neither an http prefix nor both a comma and a colon, e.g. "123", is
            // treated as empty.
            parse[0] = HomeConfigInfo.TYPE_EMPTY;
        }
        return parse;
    }


    /**
     * Compares the first five characters of the running version name against app_version_in by
     * substring search. For example, versionName "2.3.10" becomes "2.3.1" and matches
     * "2.3.1,2.4.0". A version name shorter than five characters never matches, while an empty
     * app_version_in matches every version.
     */
    public boolean isAppVersionMatch() {
        if (StringUtils.isEmpty(getAppVersionIn())) return true;
        String versionName = AppConfig.versionName;
        if (versionName.length() < 5) return false;
        versionName = versionName.substring(0, 5);
        return getAppVersionIn().contains(versionName);
    }

    /**
     * An empty language matches every device. "zh" matches any code starting with zh, such as
     * zh-cn, while "id" matches only the exact code. Any other configured value never matches.
     */
    public boolean isLanguageMatch() {
        if (StringUtils.isEmpty(getLanguage())) return true;
        String languageCode = AppConfig.getLanguageCode();
        // zh-cn
        if (("zh".equals(getLanguage()) && languageCode.startsWith("zh"))
                || ("id".equals(getLanguage()) && "id".equals(languageCode))) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "HomeConfigInfo{" +
                "id=" + id +
                ", api_version=" + api_version +
                ", system='" + system + '\'' +
                ", name='" + name + '\'' +
                ", l_zh_name='" + l_zh_name + '\'' +
                ", l_id_name='" + l_id_name + '\'' +
                ", name_background_color='" + name_background_color + '\'' +
                ", language='" + language + '\'' +
                ", app_version_in='" + app_version_in + '\'' +
                ", is_native=" + is_native +
                ", background='" + background + '\'' +
                ", background_video='" + background_video + '\'' +
                ", background_desc='" + background_desc + '\'' +
                ", l_zh_background_desc='" + l_zh_background_desc + '\'' +
                ", l_id_background_desc='" + l_id_background_desc + '\'' +
                ", img_url='" + img_url + '\'' +
                ", url='" + url + '\'' +
                ", force_update=" + force_update +
                ", weight=" + weight +
                ", version='" + version + '\'' +
                ", flag=" + flag +
                '}';
    }

    private volatile int flag = 0;
}
