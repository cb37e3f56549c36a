/*
 * Represents one group record that is stored through ObjectBox, using TietieGroupCursor and
 * TietieGroup_, and that can also be turned into JSON with the Gson from TietieJsonParser. The raw
 * fields keep the stored values. Derived getters pick a display name and an ad page for the
 * language and country AppConfig currently reports, and they turn stored paths into full URLs
 * through BaseApplication. Equality and hashing use only the group id, so two records with the
 * same id count as one in sets and maps. valueCopy and valueDeepCopy merge another record's fields
 * into this one.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import android.support.annotation.Keep;
import android.text.TextUtils;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.filter.TietieJsonParser;

import io.objectbox.annotation.Entity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.ui.BaseApplication;

@Keep
@Entity
public class TietieGroup extends TietieBaseBean {
    private static final String TAG = "TietieGroup";
    /**
     * 表示源数据
     */
    public static final int RINGINAL_GROUP = 17096;
    /**
     * getIntroducePageUrl treats any type other than TYPE_HTTP as a local asset path, so
     * TYPE_ASSERTS and every unknown value take that branch.
     */
    public static final int TYPE_ASSERTS = 0;
    public static final int TYPE_HTTP = 1;
    /**
     * 无需过滤的分组id
     */
    public static final int ID_NO_FILTER = 0;
    /**
     * 收藏分组id
     */
    public static final int ID_COLLECT = 1;
    /**
     * 商店分组id
     */
    public static final int ID_SHOP = 2;
    private long group_id;
    private int group_type;
    private int group_seq;
    private String group_color;
    /**
     * The ad fields start as empty strings, so getIntroducePageUrl returns "" until the ad for the
     * current language is set.
     */
    private String group_ad = "";
    private String l_zh_group_ad = "";
    private String l_id_group_ad = "";
    /**
     * Entries are plain country codes such as "US" or negated ones such as "NOT_CN", and
     * isChannelSupported reads both forms. The getter replaces null with a new empty list without
     * storing it back.
     */
    private List<String> group_country = new ArrayList<>();
    private String group_name;
    //多语言
    private String l_zh_group_name;
    private String l_id_group_name;
    private String l_zhCHT_group_name;
    private String group_author;
    private String group_desc;
    private String group_cover;
    private String group_top_image;
    private String group_price;
    private String group_downloaded_status;
    private int group_auto_download;
    private String group_expires;
    /**
     * Read through a getter that, like getGroup_country, returns a fresh empty list for null. The
     * cursor writes the list as one string through ListStringConverter.
     */
    private List<String> group_status = new ArrayList<>();
    private int group_version;

    public TietieGroup() {
    }

    /**
     * Only the type is set; every other field keeps its default, including the empty ad strings
     * and lists.
     */
    public TietieGroup(int group_type) {
        //默认的没内容Group
        this.setGroup_type(group_type);
    }

    /**
     * Cached JSON form of this group, "" until setItemGroupContent or one of the generating
     * methods runs. It is not among the properties TietieGroupCursor writes.
     */
    private String mItemGroupContent = "";

    public String getItemGroupContent() {
        return mItemGroupContent;
    }

    /**
     * Serializes the whole object with TietieJsonParser's Gson, caches the text and returns it.
     * Later reads of the cache return this snapshot even if fields change afterwards.
     */
    public String getItemGroupContentForDB() {
        mItemGroupContent = TietieJsonParser.getInstance().getGson().toJson(this);
        return mItemGroupContent;
    }

    public String getItemGroupContentForDBWithoutGenerateJson() {
        return mItemGroupContent;
    }

    public void generateJsonContent() {
        mItemGroupContent = TietieJsonParser.getInstance().getGson().toJson(this);
    }

    public void setItemGroupContent(String itemGroupContent) {
        this.mItemGroupContent = itemGroupContent;
    }

    /**
     * Not a stored property; in this class it is read only by toString.
     */
    public boolean isExistServer = false;

    public boolean isAutoDownload() {
        // True only when the stored value is exactly 2; any other value, 0 included, gives false.
        return 2 == this.group_auto_download;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    /**
     * Casts the stored long to int; equals and hashCode rely on this same int.
     */
    public int getGroup_id() {
        return (int) group_id;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public int getGroup_type() {
        return group_type;
    }

    public List<String> getGroup_country() {
        if (group_country == null)
            return new ArrayList<>();
        return group_country;
    }

    public void setGroup_country(List<String> group_country) {
        this.group_country = group_country;
    }

    public void setGroup_seq(int group_seq) {
        this.group_seq = group_seq;
    }

    public int getGroup_seq() {
        return group_seq;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_name() {
        return this.group_name;
    }

    public String getGroup_ad() {
        return group_ad;
    }

    public void setGroup_ad(String group_ad) {
        this.group_ad = group_ad;
    }

    public String getL_zh_group_ad() {
        return l_zh_group_ad;
    }

    public void setL_zh_group_ad(String l_zh_group_ad) {
        this.l_zh_group_ad = l_zh_group_ad;
    }

    public String getL_id_group_ad() {
        return l_id_group_ad;
    }

    public void setL_id_group_ad(String l_id_group_ad) {
        this.l_id_group_ad = l_id_group_ad;
    }

    /**
     * Picks a localized name from AppConfig's language and country, then falls back to group_name
     * when the pick is null or empty. Language "zh" with country "CN" uses l_zh_group_name. Other
     * "zh" countries try l_zhCHT_group_name and then l_zh_group_name, and language "in" uses
     * l_id_group_name. Example: "zh", "TW", both Chinese names empty, group_name "Cats" gives
     * "Cats".
     */
    public String getGroupName() {
        String groupName = this.getGroup_name();
        String lang = AppConfig.getLanguageCode();
        switch (lang) {
            case "zh":
                if (AppConfig.getCountry().equals("CN")) {
                    groupName = this.getL_zh_group_name();
                } else {
                    groupName = this.getL_zhCHT_group_name();
                    if (TextUtils.isEmpty(groupName)) {
                        groupName = this.getL_zh_group_name();
                    }
                }
                break;
            case "in":
                groupName = this.getL_id_group_name();
                break;
        }
        if (TextUtils.isEmpty(groupName))
            groupName = this.getGroup_name();
        return groupName;
    }

    public void setGroup_author(String group_author) {
        this.group_author = group_author;
    }

    public String getGroup_author() {
        return group_author;
    }

    public void setGroup_color(String group_color) {
        this.group_color = group_color;
    }

    public String getGroup_color() {
        return group_color;
    }

    public void setGroup_desc(String group_desc) {
        this.group_desc = group_desc;
    }

    public String getGroup_desc() {
        return group_desc;
    }

    public void setGroup_cover(String group_cover) {
        this.group_cover = group_cover;
    }

    public String getGroup_cover() {
        return group_cover;
    }

    public String getGroupCover() {
        return getUrlReal(this.group_cover);
    }

    public void setGroup_top_image(String group_top_image) {
        this.group_top_image = group_top_image;
    }

    public String getGroup_top_image() {
        return group_top_image;
    }

    public String getGroupTopImage() {
        return getUrlReal(this.getGroup_top_image());
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
    }

    public String getGroup_price() {
        return group_price;
    }

    public void setGroup_downloaded_status(String group_downloaded_status) {
        this.group_downloaded_status = group_downloaded_status;
    }

    public String getGroup_downloaded_status() {
        return group_downloaded_status;
    }

    public void setGroup_auto_download(int group_auto_download) {
        this.group_auto_download = group_auto_download;
    }

    public int getGroup_auto_download() {
        return group_auto_download;
    }

    public void setGroup_expires(String group_expires) {
        this.group_expires = group_expires;
    }

    public String getGroup_expires() {
        return group_expires;
    }

    public void setGroup_status(List<String> group_status) {
        this.group_status = group_status;
    }

    public List<String> getGroup_status() {
        if (group_status == null)
            return new ArrayList<>();
        return group_status;
    }

    public void setGroup_version(int group_version) {
        this.group_version = group_version;
    }

    public int getGroup_version() {
        return group_version;
    }

    /**
     * An empty list supports every country, and an entry equal to the current country, ignoring
     * case, supports it. Otherwise, for country "CN" a "NOT_CN" entry gives false, and for any
     * other country a "NOT_CN" entry gives true. Every remaining case ends in false. Examples:
     * ["NOT_CN"] with "US" gives true and with "CN" gives false; ["US"] with "CN" or "DE" gives
     * false.
     */
    public boolean isChannelSupported() {
        List<String> countryCodes = this.getGroup_country();
        if (countryCodes == null || countryCodes.size() == 0)
            return true;
        String country = AppConfig.getCountry();
        if ("zh".equalsIgnoreCase(AppConfig.getLanguageCode()) && "CN".equalsIgnoreCase(country)) {
            country = "CN";
        }
        //存在，则支持分组
        for (String cc : countryCodes) {
            if (country.equalsIgnoreCase(cc)) {
                return true;
            }
        }
        if (country.equalsIgnoreCase("cn")) {
            for (String cc : countryCodes) {
                if (("NOT_" + country).equalsIgnoreCase(cc)) {
                    return false;
                }
            }
        } else {
            for (String cc : countryCodes) {
                if ("NOT_CN".equalsIgnoreCase(cc)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses the ad by language code: any code starting with "zh" uses l_zh_group_ad, "id" uses
     * l_id_group_ad, and every other code uses group_ad.
     */
    private String
    getGroupAd() {
        String lang = AppConfig.getLanguageCode();
        if (lang.startsWith("zh")) {
            return this.getL_zh_group_ad();
        } else if ("id".equals(lang)) {
            return this.getL_id_group_ad();
        } else {
            return this.getGroup_ad();
        }
    }

    /**
     * Returns "" when the chosen ad is empty. TYPE_HTTP resolves the ad through
     * TietieFileSystem.getDataUrl; any other type gives a relative asset path, for example
     * "intro.html" becomes "assets_resources/intro.html" when the separator is "/". The type comes
     * from the argument, not the group_type field.
     */
    public String getIntroducePageUrl(int groupType) {
        if ("".equals(this.getGroupAd()))
            return "";
        if (groupType != TietieGroup.TYPE_HTTP) {
            return "assets_resources" + File.separator + this.getGroupAd();
        }
        return TietieFileSystem.getInstance().getDataUrl(this.getGroupAd());
    }

    /**
     * Null or empty gives fully transparent "#00000000", "ff0000" becomes "#ff0000", and "#ff0000"
     * is returned unchanged.
     */
    public String getGroupColor() {
        if (TextUtils.isEmpty(this.group_color)) {
            return "#00000000";
        }
        if (!group_color.startsWith("#")) {
            return "#" + group_color;
        }
        return group_color;
    }

    /**
     * Copies only name, version, author, cover, sequence and top image. Id, type, lists, ads and
     * localized names stay as they were, and null input changes nothing.
     */
    public void valueCopy(TietieGroup tietieGroup) {
        if (tietieGroup == null)
            return;
        this.group_name = tietieGroup.getGroup_name();
        this.group_version = tietieGroup.getGroup_version();
        this.group_author = tietieGroup.getGroup_author();
        this.group_cover = tietieGroup.getGroup_cover();
        this.group_seq = tietieGroup.getGroup_seq();
        this.group_top_image = tietieGroup.getGroup_top_image();
    }

    /**
     * Copies every stored field, the id included, which passes through getGroup_id's int. The list
     * fields take the same list objects the other group holds, or a fresh empty list when its list
     * is null, so later edits to either group's lists show in both.
     */
    public void valueDeepCopy(TietieGroup tietieGroup) {
        if (tietieGroup == null)
            return;
        this.group_id = tietieGroup.getGroup_id();
        this.group_type = tietieGroup.getGroup_type();
        this.group_seq = tietieGroup.getGroup_seq();
        this.group_color = tietieGroup.getGroup_color();
        this.group_ad = tietieGroup.getGroup_ad();
        this.l_zh_group_ad = tietieGroup.getL_zh_group_ad();
        this.l_id_group_ad = tietieGroup.getL_id_group_ad();
        this.group_country = tietieGroup.getGroup_country();
        this.group_name = tietieGroup.getGroup_name();
        this.l_zh_group_name = tietieGroup.getL_zh_group_name();
        this.l_id_group_name = tietieGroup.getL_id_group_name();
        this.l_zhCHT_group_name = tietieGroup.getL_zhCHT_group_name();
        this.group_author = tietieGroup.getGroup_author();
        this.group_desc = tietieGroup.getGroup_desc();
        this.group_cover = tietieGroup.getGroup_cover();
        this.group_top_image = tietieGroup.getGroup_top_image();
        this.group_price = tietieGroup.getGroup_price();
        this.group_downloaded_status = tietieGroup.getGroup_downloaded_status();
        this.group_auto_download = tietieGroup.getGroup_auto_download();
        this.group_expires = tietieGroup.getGroup_expires();
        this.group_status = tietieGroup.getGroup_status();
        this.group_version = tietieGroup.getGroup_version();
    }

    /**
     * group_status is read from the field, not the getter, and is appended only when it is not
     * null.
     */
    public String toShortString() {
        StringBuffer sb = new StringBuffer();
        sb.append("TietieGroup{" +
                "group_id='" + group_id + '\'' +
                ", group_type='" + group_type + '\'' +
                ", group_name='" + group_name + '\'' +
                ", group_version='" + group_version + '\'' +
                ", group_auto_download='" + group_auto_download);
        if (group_status != null) {
            sb.append(", group_status='" + group_status.toString() + '\'');
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "TietieGroup{, " +
                "isExistServer=" + isExistServer +
                ", group_id=" + group_id +
                ", group_seq=" + group_seq +
                ", group_name='" + group_name + '\'' +
                ", group_version='" + group_version + '\'' +
                '}' + "\n";
    }

    public String toVersionString() {
        return "TietieGroup{, " +
                "group_id=" + group_id +
                ", group_version=" + group_version +
                '}' + "\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        TietieGroup group = (TietieGroup) o;

        return this.getGroup_id() == group.getGroup_id();
    }

    @Override
    public int hashCode() {
        return (int) group_id;
    }

    public String getL_id_group_name() {
        return l_id_group_name;
    }

    public void setL_id_group_name(String l_id_group_name) {
        this.l_id_group_name = l_id_group_name;
    }

    public String getL_zh_group_name() {
        return l_zh_group_name;
    }

    public void setL_zh_group_name(String l_zh_group_name) {
        this.l_zh_group_name = l_zh_group_name;
    }

    public String getL_zhCHT_group_name() {
        return l_zhCHT_group_name;
    }

    public void setL_zhCHT_group_name(String l_zhCHT_group_name) {
        this.l_zhCHT_group_name = l_zhCHT_group_name;
    }

    /**
     * Resolves the raw URL through the BaseApplication singleton's toFullUrl.
     */
    protected static String getUrlReal(String url) {
        return BaseApplication.getInstance().toFullUrl(url);
    }
}
