/*
 * Holds one downloadable item stored by ObjectBox: its names in several locales, cover, URL,
 * layout lists, resource file names, version and a linked TietieItemStatus. Getters combine these
 * fields with the app locale (AppConfig), the on-disk item layout (TietieFileSystem) and the image
 * loader to produce display names, full URLs, resource paths and existence checks. The status
 * object gates most checks: isAvailable, isDownloadOK, getRes and getItemCover all read its
 * download or asset flags, and getRes reports no files while it is null. The ext JSON is parsed
 * lazily into filterExtCfg and reused by the ext resource checks. mItemConten caches a Gson dump
 * of the whole object and is refreshed only by getItemContenForDB or generateJsonContent. Static
 * helpers turn the stored boxed lists into primitive arrays.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import android.support.annotation.Keep;
import android.text.TextUtils;

import caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext.FilterExtCfg;
import caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext.FilterExtCfgParser;
import caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext.FilterExtTyp4Cfg;
import caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext.FilterExtTyp5Cfg;
import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.tietiedatamodule.TieConstants;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.filter.TieTieResUtils;
import caldaren.vilo.im.tietiedatamodule.filter.TietieJsonParser;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import io.objectbox.annotation.Entity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.StringUtils;

@Keep
@Entity
public class TieTieItem2 extends TietieBaseBean {

    public static final int FROM_NORMAL = 0;//默认
    public static final int FROM_HOME_CONFIG = 1;

    /**
     * Private resource kinds used as selectors by getRes, getResType, getResourceType and
     * checkResOK; each one picks whether item_images, item_sound or item_font is read.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_SOUND = 2;
    private static final int TYPE_FONT = 3;
    private static final String TAG = "TieTieItem2";

    /**
     * Values for typeMouseOptimize, which starts at TYPE_NORMAL_MUGLIFE when no setter runs.
     */
    public static final int TYPE_NORMAL_MUGLIFE = 0;
    public static final int TYPE_MOUSE_OPTIMIZE = 1;


    private int groupColor;

    /**
     * Only the exact value 2 counts as auto download; 0, 1 or any other value of
     * item_auto_download gives false.
     */
    public boolean isAutoDownload() {
        return 2 == item_auto_download;
    }
    public boolean isShowReminder() {
        return showReminder;
    }

    public void setShowReminder(boolean showReminder) {
        this.showReminder = showReminder;
    }
    private boolean showReminder = false;

    /**
     * getItemType and setItemType are aliases of getGroupType and setGroupType, so item type and
     * group type are one stored value, mGroupType.
     */
    public int getItemType() {
        return getGroupType();
    }
    public int getTypeMouseOptimize() {
        return typeMouseOptimize;
    }

    public void setTypeMouseOptimize(int typeMouseOptimize) {
        this.typeMouseOptimize = typeMouseOptimize;
    }

    private int typeMouseOptimize = TYPE_NORMAL_MUGLIFE;//普通 贴纸
    public int getGroupColor() {
        return groupColor;
    }

    public void setGroupColor(int groupColor) {
        this.groupColor = groupColor;
    }
    public void setItemType(int type) {
        setGroupType(type);
    }
    //GroupSeq
    private int mGroupSeq;
    public int getGroupSeq() {
        return mGroupSeq;
    }

    public void setGroupSeq(int seq) {
        this.mGroupSeq = seq;
    }

    public TieTieItem2() {
    }

    /**
     * Returns the cached JSON as it stands; it stays at its initial empty value until a generating
     * method or setItemConten has run.
     */
    public String getItemConten() {

        return mItemConten;
    }

    /**
     * Re-serializes the current field values on every call with the shared Gson from
     * TietieJsonParser, stores the result in mItemConten and returns it, so edits made since the
     * last call are reflected; getItemContenForDBWithoutGenerateJson returns the cached text
     * without that cost.
     */
    public String getItemContenForDB() {
        this.mItemConten = TietieJsonParser.getInstance().getGson().toJson(this);
        return mItemConten;
    }
    /**
     * Same refresh as getItemContenForDB without returning the text, for callers that read it
     * later through getItemConten.
     */
    public void generateJsonContent() {
        this.mItemConten = TietieJsonParser.getInstance().getGson().toJson(this);
    }
    public String getItemContenForDBWithoutGenerateJson() {
        return mItemConten;
    }

    public void setItemConten(String itemConten) {
        mItemConten = itemConten;
    }

    private int mDownloadFrom;

    public int getmDownloadFrom() {
        return mDownloadFrom;
    }

    public void setmDownloadFrom(int mDownloadFrom) {
        this.mDownloadFrom = mDownloadFrom;
    }


    /**
     * Assigns each argument to the field of the same name; lists are stored by reference, the int
     * item_id is widened into the long field, and item_face_concentration's default of 0.5 is
     * overwritten by the argument. mGroupType, groupColor, mGroupSeq, mDownloadFrom,
     * origin_group_id and mTietieItemStatus are not set here and keep their defaults.
     */
    public TieTieItem2(int item_id, int group_id, String item_name, String l_zh_item_name, String l_id_item_name,
                       String l_zhCHT_item_name, String item_cover, int item_seq, int item_level_mutex, String item_url,
                       String item_frame, Integer item_filter_link_music, String item_downloaded_status,
                       String item_downloaded_status_pic, int item_auto_download, int item_text_stroke_width,
                       int item_hot_group, float item_bubble_scale, float item_filter_concentration, float item_face_concentration, long item_version,
                       String item_photo, Integer item_filter_effect, double item_def_duration, String item_text_show_delay,
                       List<Float> item_delay_times, List<Integer> item_sequence, List<String> item_images,
                       List<String> item_sound, List<String> item_font, List<String> item_country, List<Integer> item_anchor,
                       List<Integer> item_filter_link_groups, List<Float> item_transform, List<Float> item_box, List<Integer> item_bubble_padding,
                       List<Float> item_trace, List<Double> item_size, List<Integer> item_status, String item_preview_image,
                       int ext_type,int item_filter_filter_type,String ext) {

        this.item_id = item_id;
        this.group_id = group_id;
        this.item_name = item_name;
        this.l_zh_item_name = l_zh_item_name;
        this.l_id_item_name = l_id_item_name;
        this.l_zhCHT_item_name = l_zhCHT_item_name;
        this.item_cover = item_cover;
        this.item_seq = item_seq;
        this.item_level_mutex = item_level_mutex;
        this.item_url = item_url;
        this.item_frame = item_frame;
        this.item_filter_link_music = item_filter_link_music;
        this.item_downloaded_status = item_downloaded_status;
        this.item_downloaded_status_pic = item_downloaded_status_pic;
        this.item_auto_download = item_auto_download;
        this.item_text_stroke_width = item_text_stroke_width;
        this.item_hot_group = item_hot_group;
        this.item_bubble_scale = item_bubble_scale;
        this.item_filter_concentration = item_filter_concentration;
        this.item_face_concentration = item_face_concentration;
        this.item_version = item_version;
        this.item_photo = item_photo;
        this.item_filter_effect = item_filter_effect;
        this.item_def_duration = item_def_duration;
        this.item_text_show_delay = item_text_show_delay;
        this.item_delay_times = item_delay_times;
        this.item_sequence = item_sequence;
        this.item_images = item_images;
        this.item_sound = item_sound;
        this.item_font = item_font;
        this.item_country = item_country;
        this.item_anchor = item_anchor;
        this.item_filter_link_groups = item_filter_link_groups;
        this.item_transform = item_transform;
        this.item_box = item_box;
        this.item_bubble_padding = item_bubble_padding;
        this.item_trace = item_trace;
        this.item_size = item_size;
        this.item_status = item_status;
        this.item_preview_image = item_preview_image;
        this.ext_type = ext_type;
        this.item_filter_filter_type = item_filter_filter_type;
        this.ext = ext;

    }

    public String getAddParam1() {
        return addParam1;
    }

    // 传入的值被忽略
    public void setAddParam1(String addParam1) {
    }

    public String getAddParam2() {
        return addParam2;
    }

    public void setAddParam2(String addParam2) {
        this.addParam2 = addParam2;
    }

    /**
     * addParam1 keeps this initial value for the life of the object because setAddParam1 stores
     * nothing.
     */
    private String addParam1 = "test1";
    private String addParam2 = "test12";

    /**
     * Stored as long, but getItem_id, hashCode, isNormalFilter's callers and the path helpers work
     * with an int cast, so only the low 32 bits take part there.
     */
    private long item_id; //  longer ID for item
    private int group_id; // 归属的 filter/sticker/frame/photo group ID
    /**
     * Shared by the group-type and item-type accessors; getResType and the static classifiers
     * IsSpecialItem, isTextTypeSticker and isTrackSticker all switch on it.
     */
    private int mGroupType;
    private String item_name; // item 的名字
    private String l_zh_item_name; // item 的 zh 名字
    private String l_id_item_name; // item 的 id 名字
    private String l_zhCHT_item_name; // item 的 zhcht 名字
    private String item_cover; // item图标
    private int item_seq; //  item_name 在group中的相对位置
    private int item_level_mutex; // 同级item互斥
    private String item_url; // item 壳子
    private String item_frame; // item 镜框类型
    private List<Float> item_delay_times; // frame 镜框动画时间
    private List<Integer> item_sequence; // item 排序
    private List<String> item_images; // item 组成part名字列表
    private List<String> item_info_images = null;
    private List<Float> item_box; // item part 画框大小、位置列表
    private List<Integer> item_bubble_padding; // item part text 偏移
    private List<Float> item_trace; // track motion param
    private List<Integer> item_anchor; // item part 锚点
    private List<Float> item_transform;
    private List<Double> item_size; // 当前item的实际长宽,实际宽高-以像素为单位
    private List<Integer> item_status; // item 状态列表，含13时可在非wifi下下载
    private String item_preview_image;  //预览的地址

    /**
     * True only when a status object exists, its download status is exactly 1 and it is not marked
     * deleted; a null status gives false rather than an exception.
     */
    public boolean isAvailable() {

        if (getTietieItemStatus() == null)
            return false;
        if (mTietieItemStatus.mDownStatus != 1)
            return false;
        if (mTietieItemStatus.isDelete())
            return false;
        return true;
    }

    /**
     * Unlike isAvailable this ignores the delete flag, so a deleted item whose download status is
     * still 1 reports true.
     */
    public boolean isDownloadOK() {
        if (mTietieItemStatus != null && mTietieItemStatus.mDownStatus == 1)
            return true;
        return false;
    }

    /**
     * A missing status is reported as 0, the same as an explicit download status of 0, so callers
     * cannot tell the two apart from this value.
     */
    public int getDownloadStatus() {
        if (mTietieItemStatus == null)
            return 0;
        return mTietieItemStatus.mDownStatus;
    }

    /**
     * Starts at -1 and changes only through setOrigin_group_id; neither constructor nor either
     * copy method sets it.
     */
    private int origin_group_id = -1; // 记录item原来所在的group的id

    private int item_auto_download;
    private int item_text_stroke_width;
    private int item_hot_group;
    private String item_photo;
    private List<String> item_country;
    private List<String> item_sound;
    private List<String> item_font;
    private String item_downloaded_status;
    private String item_downloaded_status_pic;
    private Integer item_filter_effect;
    private Integer item_filter_link_music;
    private List<Integer> item_filter_link_groups;
    private double item_def_duration; // item 播放时长
    private float item_bubble_scale; // item 缩放倍率
    private float item_filter_concentration;
    private String item_text_show_delay; // item part text 延迟时长
    private long item_version; // item 的版本号
    private int ext_type; //ext 支持类型
    private int item_filter_filter_type; //filter 效果选中的按钮
    private String ext; // 扩展json字段，不同业务额外扩展字段
    /**
     * Not set by either constructor; until setTietieItemStatus or a copy method supplies one, the
     * status-based checks return their fallback values.
     */
    private TietieItemStatus mTietieItemStatus;

    private String mItemConten = "";

    /**
     * Filled once by getExtCfg and then reused; setExt does not clear it, so a config parsed
     * before an ext change stays in use.
     */
    private FilterExtCfg filterExtCfg;


    /**
     * Both setItem_id overloads write the same long field; the int overload widens its argument.
     */
    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public int getGroupID() {
        return group_id;
    }

    public void setGroupID(int id) {
        this.group_id = id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    /**
     * Narrows the long id with a plain cast that keeps only the low 32 bits; for example an id of
     * 4294967297 comes back as 1.
     */
    public int getItem_id() {
        return (int) item_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_name() {

        return item_name;
    }
    /**
     * Picks a localized name by language and country: zh with country CN takes l_zh_item_name, zh
     * elsewhere takes l_zhCHT_item_name, language in takes l_id_item_name, and any other language
     * keeps item_name. For example zh with country TW and an empty traditional name falls through
     * to item_name below.
     */
    public String getItemName() {
        String name = getItem_name();
        switch (AppConfig.getLanguageCode()){
            case "zh":{
                if(AppConfig.getCountry().equals("CN")){
                    name = getL_zh_item_name();
                }else{
                    name = getL_zhCHT_item_name();
                    if(TextUtils.isEmpty(name)){
                        name = getL_zhCHT_item_name();
                    }
                }
                break;
            }
            case "in":{
                name = getL_id_item_name();
                break;
            }
            default:{
                break;
            }
        }
        // A null or empty localized pick falls back to item_name, which may itself still be null.
        if(TextUtils.isEmpty(name)){
            name = getItem_name();
        }
        return name;
    }
    public int getItem_filter_filter_type() {
        return item_filter_filter_type;
    }

    public void setItem_filter_filter_type(int item_filter_filter_type) {
        this.item_filter_filter_type = item_filter_filter_type;
    }

    public void setItem_cover(String item_cover) {
        this.item_cover = item_cover;
    }

    public String getItem_cover() {
        return item_cover;
    }

    /**
     * Resolves item_cover to a full URL; when the status marks the item as saved in assets
     * (isSaveAsset 2, the same flag getRes uses) and the URL is non-empty, it passes that URL and
     * an assets scheme address of the bundled cover to cacheInDiskIfAbsent so the loader's disk
     * cache can answer for the URL locally.
     */
    public String getItemCover() {
        String coverUrl = getItem_cover();
        coverUrl = getUrlReal(coverUrl);
        if (getTietieItemStatus() != null && getTietieItemStatus().isSaveAsset == 2 && !StringUtils.isEmpty(coverUrl)) {
            //put asset img to disk cache
            String assetPath = TietieFileSystem.getInstance().getItemCoverAssetPath(getItem_id());
            String address = ImageDownloader.Scheme.ASSETS.wrap(assetPath);
            ReImageLoader.getInstance().cacheInDiskIfAbsent(coverUrl, address);
        }
        return coverUrl;
    }

    /**
     * Goes through getItemCover first, so the assets cache seeding happens before the loader is
     * asked for the cached file of the full URL.
     */
    public String getItemCoverLocalPath() {
        return ReImageLoader.getInstance().getCachedFilePath(getItemCover());
    }

    public void setItem_level_mutex(int item_level_mutex) {
        this.item_level_mutex = item_level_mutex;
    }

    public int getItem_level_mutex() {
        return item_level_mutex;
    }

    public void setItem_seq(int item_seq) {
        this.item_seq = item_seq;
    }

    public int getItem_seq() {
        return item_seq;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public String getItem_url() {
        return item_url;
    }

    public String getItemUrl() {
        return getUrlReal(getItem_url());
    }

    public int getOrigin_group_id() {
        return origin_group_id;
    }

    public void setOrigin_group_id(int origin_group_id) {
        this.origin_group_id = origin_group_id;
    }

    /**
     * An item with no country list is shown everywhere. Otherwise the current country must appear
     * in the list, compared case-insensitively, except that a NOT_CN entry also admits every
     * country other than CN. For example [US] with country FR gives false, [NOT_CN] with US gives
     * true and [NOT_CN] with CN gives false.
     */
    public boolean isChannelSupported() {

        List<String> list = getItem_country();
        if (list == null || list.size() == 0)
            return true;

        String country_code = AppConfig.getCountry();

        // Rewrites the country to upper-case CN for a zh locale whose country matches CN in any
        // case.
        if ("zh".equalsIgnoreCase(AppConfig.getLanguageCode()) && "CN".equalsIgnoreCase(country_code)) {
            country_code = "CN";
        }

        for (String item : list) {

            if (country_code.equalsIgnoreCase(item)) {
                return true;
            }
        }

        // For CN the list must name CN directly; a NOT_CN entry returns false and no other entry
        // can admit it.
        if (country_code.equalsIgnoreCase("cn")) {

            for (String item : list) {

                if (("NOT_" + country_code).equalsIgnoreCase(item)) {
                    return false;
                }
            }
        } else {
            // Any other country that was not listed by name is still admitted by a NOT_CN entry.
            for (String item : list) {

                if ("NOT_CN".equalsIgnoreCase(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setItem_frame(String item_frame) {
        this.item_frame = item_frame;
    }

    public String getItem_frame() {
        return item_frame;
    }

    public void setItem_delay_times(List<Float> item_delay_times) {
        this.item_delay_times = item_delay_times;
    }

    public List<Float> getItem_delay_times() {
        return item_delay_times;
    }

    public void setItem_sequence(List<Integer> item_sequence) {
        this.item_sequence = item_sequence;
    }

    public List<Integer> getItem_sequence() {
        return item_sequence;
    }

    public void setItem_images(List<String> item_images) {
        this.item_images = item_images;
    }

    public List<String> getItem_images() {
        return item_images;
    }

    public void setItem_box(List<Float> item_box) {
        this.item_box = item_box;
    }

    public void setItem_anchor(List<Integer> item_anchor) {
        this.item_anchor = item_anchor;
    }

    public void setItem_bubble_padding(List<Integer> item_bubble_padding) {
        this.item_bubble_padding = item_bubble_padding;
    }

    public void setItem_transform(List<Float> item_transform) {
        this.item_transform = item_transform;
    }

    public List<Float> getItem_box() {
        return item_box;
    }

    public List<Integer> getItem_anchor() {
        return item_anchor;
    }

    public List<Integer> getItem_bubble_padding() {
        return item_bubble_padding;
    }

    public List<Float> getItem_transform() {
        return item_transform;
    }

    public void setItem_sound(List<String> item_sound) {
        this.item_sound = item_sound;
    }

    public List<String> getItem_sound() {
        return item_sound;
    }

    public List<String> getItem_font() {
        return item_font;
    }

    public void setItem_font(List<String> item_font) {
        this.item_font = item_font;
    }

    public List<String> getItem_country() {
        return item_country;
    }

    public void setItem_country(List<String> item_country) {
        this.item_country = item_country;
    }

    public void setItem_downloaded_status(String item_downloaded_status) {
        this.item_downloaded_status = item_downloaded_status;
    }

    public String getItem_downloaded_status() {
        return item_downloaded_status;
    }

    public void setItem_downloaded_status_pic(
            String item_downloaded_status_pic) {
        this.item_downloaded_status_pic = item_downloaded_status_pic;
    }

    public String getItem_downloaded_status_pic() {
        return item_downloaded_status_pic;
    }

    public void setItem_auto_download(int item_auto_download) {
        this.item_auto_download = item_auto_download;
    }

    public int getItem_auto_download() {
        return item_auto_download;
    }

    public void setItem_text_stroke_width(int item_text_stroke_width) {
        this.item_text_stroke_width = item_text_stroke_width;
    }

    public int getItem_text_stroke_width() {
        return item_text_stroke_width;
    }

    public void setItem_hot_group(int item_hot_group) {
        this.item_hot_group = item_hot_group;
    }

    public int getItem_hot_group() {
        return item_hot_group;
    }

    public boolean isHotGroup() {
        return 2 == item_hot_group;
    }

    public void setItem_photo(String item_photo) {
        this.item_photo = item_photo;
    }

    public String getItem_photo() {
        return item_photo;
    }

    public void setItem_filter_effect(Integer item_filter_effect) {
        this.item_filter_effect = item_filter_effect;
    }

    public Integer getItem_filter_effect() {
        return item_filter_effect;
    }

    /**
     * True only for the item whose id equals the int value of TieConstants.ID_PRIMARY; the long id
     * is compared after widening that int.
     */
    public boolean isNormalFilter(){
        if(item_id == TieConstants.ID_PRIMARY.intValue()){
            return true;
        }
        return false;
    }
    public void setItem_def_duration(double item_def_duration) {
        this.item_def_duration = item_def_duration;
    }

    public double getItem_def_duration() {
        return item_def_duration;
    }

    public void setItem_bubble_scale(float item_bubble_scale) {
        this.item_bubble_scale = item_bubble_scale;
    }

    public float getItem_bubble_scale() {
        return item_bubble_scale;
    }

    public void setItem_filter_concentration(float item_filter_concentration) {
        this.item_filter_concentration = item_filter_concentration;
    }

    public float getItem_filter_concentration() {
        return item_filter_concentration;
    }

    /**
     * Defaults to 0.5 for objects made with the no-argument constructor; the full constructor
     * replaces it with its argument.
     */
    private float item_face_concentration = 0.5f;

    public float getItem_face_concentration() {
        return item_face_concentration;
    }

    public void setItem_face_concentration(float item_face_concentration) {
        this.item_face_concentration = item_face_concentration;
    }
    public void setItem_text_show_delay(String item_text_show_delay) {
        this.item_text_show_delay = item_text_show_delay;
    }

    public String getItem_text_show_delay() {
        return item_text_show_delay;
    }

    public void setItem_trace(List<Float> item_trace) {
        this.item_trace = item_trace;
    }

    public List<Float> getItem_trace() {
        return item_trace;
    }

    public void setItem_size(List<Double> item_size) {
        this.item_size = item_size;
    }

    public List<Double> getItem_size() {
        return item_size;
    }

    public void setItem_status(List<Integer> item_status) {
        this.item_status = item_status;
    }

    public List<Integer> getItem_status() {
        return item_status;
    }

    public void setItem_version(long item_version) {
        this.item_version = item_version;
    }

    public long getItem_version() {
        return item_version;
    }

    public void setItem_filter_link_groups(List<Integer> item_filter_link_groups) {
        this.item_filter_link_groups = item_filter_link_groups;
    }

    public List<Integer> getItem_filter_link_groups() {
        return item_filter_link_groups;
    }

    public void setItem_filter_link_music(Integer item_filter_link_music) {
        this.item_filter_link_music = item_filter_link_music;
    }

    public Integer getItem_filter_link_music() {
        return item_filter_link_music;
    }

    public void setGroupType(int groupType) {
        this.mGroupType = groupType;
    }

    public int getGroupType() {
        return mGroupType;
    }

    /**
     * True when the item is downloaded (status 1) or has no font list at all, so items without
     * fonts never wait on a font download.
     */
    public boolean isFontDownload() {
        if (getDownloadStatus() == 1 || getItem_font() == null
                || getItem_font().size() == 0)
            return true;
        return false;
    }

    public TietieItemStatus getTietieItemStatus() {
        return mTietieItemStatus;
    }


    public void setTietieItemStatus(TietieItemStatus mTietieItemStatus) {
        this.mTietieItemStatus = mTietieItemStatus;
    }

    public void setL_zh_item_name(String l_zh_item_name) {
        this.l_zh_item_name = l_zh_item_name;

    }

    public String getL_zh_item_name() {
        return l_zh_item_name;
    }

    public void setL_id_item_name(String l_id_item_name) {
        this.l_id_item_name = l_id_item_name;

    }

    public String getL_id_item_name() {
        return l_id_item_name;
    }

    public String getL_zhCHT_item_name() {
        return l_zhCHT_item_name;
    }

    public void setL_zhCHT_item_name(String l_zhCHT_item_name) {
        this.l_zhCHT_item_name = l_zhCHT_item_name;
    }


    public int getExt_type() {
        return ext_type;
    }

    public void setExt_type(int ext_type) {
        this.ext_type = ext_type;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setItem_preview_image(String item_preview_image) {
        this.item_preview_image = item_preview_image;
    }

    public String getItem_preview_image() {
        return item_preview_image;
    }

    public String getItemPreviewImage() {
        String url = getItem_preview_image();
        url = getUrlReal(url);
        return getUrlReal(url);
    }

    /**
     * Parses ext once through FilterExtCfgParser and caches the result; a null parse result is not
     * cached, so the parser runs again on each call until it returns a config.
     */
    public FilterExtCfg getExtCfg() {
        if (filterExtCfg == null){
            filterExtCfg =  FilterExtCfgParser.getInstance().parse(this);
        }
        return filterExtCfg;
    }

    /**
     * getImages and getFont return the list from getRes as is, which is empty rather than null
     * when nothing applies.
     */
    public List<String> getImages() {
        return getRes(TYPE_IMAGE);
    }

    public List<String> getFont() {
        return getRes(TYPE_FONT);
    }

    /**
     * Unlike getImages and getFont, turns an empty result into null, so callers must null-check
     * sounds.
     */
    public List<String> getSounds() {
        List<String> list = getRes(TYPE_SOUND);
        if (list.size() > 0)
            return list;
        return null;
    }

    /**
     * Builds one full path per file name of the chosen list, placed under the versioned item
     * directory from TietieFileSystem or, when the status has isSaveAsset 2, under the
     * assets_resources prefix. For example images [a.png, b.png] outside assets give dir/a.png and
     * dir/b.png. The returned list is always a new list, never null.
     */
    private List<String> getRes(int type) {
        List<String> list = new ArrayList<String>();
        String parentPath = TietieFileSystem.getItemDirPath(getItem_id(), getItem_version());
        List<String> res = new ArrayList<String>();
        switch (type) {
            case TYPE_IMAGE:
                res = getItem_images();
                break;
            case TYPE_SOUND:
                res = getItem_sound();
                break;
            case TYPE_FONT:
                res = getItem_font();
                break;

            default:
                break;
        }
        // A null status yields an empty list even when the name lists are filled, since the asset
        // flag cannot be read without it; an unknown type also ends here with an empty list.
        if (res == null || getTietieItemStatus() == null)
            return list;
        for (String name : res) {
            String fullpath = getFullPath(parentPath, name, getTietieItemStatus().isSaveAsset == 2);
            list.add(fullpath);
        }
        return list;
    }

    /**
     * Maps group types 5, 29 and 12 to sound, image and font; any other group type falls back to
     * image.
     */
    private int getResType() {
        int type = getGroupType();
        switch (type) {
            case 5:
                return TYPE_SOUND;
            case 29:
                return TYPE_IMAGE;
            case 12:
                return TYPE_FONT;
            default:
                break;
        }
        return TYPE_IMAGE;
    }

    /**
     * Chooses by which list is non-null in the order images, sound, font, not by group type; an
     * empty but non-null image list still wins, so images [] with sound [s.mp3] yields TYPE_IMAGE.
     */
    public int getResourceType() {
        int type;

        if (getItem_images() != null) {
            type = TYPE_IMAGE;
        } else if (getItem_sound() != null) {
            type = TYPE_SOUND;
        } else if (getItem_font() != null) {
            type = TYPE_FONT;
        } else {
            type = TYPE_IMAGE;
        }
        return type;
    }

    /**
     * Checks that every file of the list chosen by getResourceType exists, building paths with the
     * caller's isFromAsset instead of the status flag. It returns false at the first missing file
     * and true for a null or empty list.
     */
    public boolean checkResOK(boolean isFromAsset) {

        String parentPath = TietieFileSystem.getItemDirPath(getItem_id(), getItem_version());
        List<String> res = new ArrayList<String>();
        int res_type = getResourceType();
        switch (res_type) {
            case TYPE_IMAGE:
                res = getItem_images();
                break;
            case TYPE_SOUND:
                res = getItem_sound();
                break;
            case TYPE_FONT:
                res = getItem_font();
                break;
            default:
                break;
        }
        if (res == null)
            return true;
        boolean is_exist = true;
        for (String str : res) {
            is_exist = FileUtils.exists(getFullPath(parentPath, str, isFromAsset));
            if (!is_exist) {
                return false;
            }
        }
        return is_exist;
    }
    /**
     * No ext text means nothing extra to verify. Otherwise a type-4 or type-5 config must have
     * every non-empty path field present on disk; a null parse result or any other config class
     * passes unchecked.
     */
    public boolean isExtResOK() {
        if (StringUtils.isEmpty(ext)) {
            return true;
        }
        boolean typ4ResOK = true;
        boolean typ5ResOK = true;
        if(getExtCfg() != null){
            if(getExtCfg() instanceof FilterExtTyp4Cfg){
                FilterExtTyp4Cfg ext = ((FilterExtTyp4Cfg)getExtCfg());

                String defaultSound = ext.defaultSound;
                String video2 = ext.video2;
                String video3 = ext.video3;

                String maskVideo1 = ext.foregroundVideo;
                String maskVideo2 = ext.foregroundMaskVideo;

                String model1 = ext.model1;
                String model2 = ext.model2;
                String modelMix = ext.modelMix;


                // Empty path fields count as present, so only the resources a config actually
                // names can fail the check.
                boolean isExist1 = !StringUtils.isEmpty(defaultSound) ? FileUtils.exists(defaultSound) : true;
                boolean isExist2 = !StringUtils.isEmpty(video2) ? FileUtils.exists(video2) : true;
                boolean isExist3 = !StringUtils.isEmpty(video3) ? FileUtils.exists(video3) : true;
                boolean isExist4 = !StringUtils.isEmpty(maskVideo1) ? FileUtils.exists(maskVideo1) : true;
                boolean isExist5 = !StringUtils.isEmpty(maskVideo2) ? FileUtils.exists(maskVideo2) : true;

                boolean isExist6 = !StringUtils.isEmpty(model1) ? FileUtils.exists(model1) : true;
                boolean isExist7 = !StringUtils.isEmpty(model2) ? FileUtils.exists(model2) : true;
                boolean isExist8 = !StringUtils.isEmpty(modelMix) ? FileUtils.exists(modelMix) : true;
                typ4ResOK = isExist1 && isExist2 && isExist3 && isExist4 && isExist5 && isExist6 && isExist7 && isExist8;
            }
            if(getExtCfg() instanceof FilterExtTyp5Cfg){
                FilterExtTyp5Cfg ext = ((FilterExtTyp5Cfg)getExtCfg());
                String defaultSound = ext.defaultSound;
                String video1 = ext.video1;
                String video2 = ext.video2;
                String video3 = ext.video3;
                boolean isExist1 = !StringUtils.isEmpty(defaultSound) ? FileUtils.exists(defaultSound) : true;
                boolean isExist2 = !StringUtils.isEmpty(video1) ? FileUtils.exists(video1) : true;
                boolean isExist3 = !StringUtils.isEmpty(video2) ? FileUtils.exists(video2) : true;
                boolean isExist4 = !StringUtils.isEmpty(video3) ? FileUtils.exists(video3) : true;
                typ5ResOK = isExist1 && isExist2 && isExist3 && isExist4;
            }
        }
        return typ4ResOK && typ5ResOK;
    }

    /**
     * Prefers the config's music path when CaldaRenUtil.isValid accepts it; otherwise checks the
     * first entry of FilterExtCfg.getResources(cfg, 0). Returns true when there is no config, when
     * that array is null or empty, or when neither path is accepted.
     */
    public boolean checkFilterResOK() {
        if (getExtCfg() != null) {
            String file = getExtCfg().getMusic();
            if (CaldaRenUtil.isValid((Object) file)) {
                return FileUtils.exists(file);
            } else {
                String[] res  = FilterExtCfg.getResources(getExtCfg(),0);
                if(res != null && res.length > 0){
                    String audio = res[0];
                    if(CaldaRenUtil.isValid((Object) audio)){
                        return FileUtils.exists(audio);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Requires a non-null status and at least one image name, because getImages returns an empty
     * list otherwise and get(0) then throws IndexOutOfBoundsException.
     */
    public boolean checkMovingSkyRawResOK() {
        String videoPath = getImages().get(0);
        return FileUtils.exists(videoPath);
    }

    /**
     * Looks for the derived cache file that TieTieResUtils.buildCachePath builds from the first
     * image path, the version as text, the item directory and the .mp4 suffix; it has the same
     * precondition as checkMovingSkyRawResOK.
     */
    public boolean checkMovingSkyResOK() {
        String itemDir = TietieFileSystem.getItemDirPath(getItem_id(), getItem_version());
        String canPreviewpath = getImages().get(0);
        String cachePath = TieTieResUtils.buildCachePath(canPreviewpath, getItem_version() + "", itemDir, ".mp4");
        return FileUtils.exists(cachePath);
    }

    // 资源在assets中时使用assets下的相对路径
    private String getFullPath(String parentPath, String name, boolean isFromAsset) {
        // parentPath is ignored in the asset case; the name a.png gives assets_resources/a.png
        // there and parentPath/a.png otherwise.
        if (isFromAsset)
            return "assets_resources" + File.separator + name;
        return parentPath + File.separator + name;
    }

    /**
     * Requires exactly four trace values; three or five entries both give false.
     */
    public boolean canTrace() {
        if (item_trace != null && item_trace.size() == 4)
            return true;
        return false;
    }

    /**
     * Each Integer is unboxed for the comparison with 13, so a null entry in item_status throws
     * NullPointerException.
     */
    public boolean supportDownloadWithoutWifi() {
        if (item_status != null) {
            for (Integer status : item_status) {

                if (status == 13)
                    return true;
            }
        }
        return false;
    }

    /**
     * Plain membership test of the group type in a fixed set of sixteen values; item must be
     * non-null.
     */
    public static boolean IsSpecialItem(TieTieItem2 item) {

        if (item.getGroupType() == 8
                || item.getGroupType() == 10
                || item.getGroupType() == 6
                || item.getGroupType() == 9
                || item.getGroupType() == 11
                || item.getGroupType() == 14
                || item.getGroupType() == 15
                || item.getGroupType() == 16
                || item.getGroupType() == 18
                || item.getGroupType() == 20
                || item.getGroupType() == 21
                || item.getGroupType() == 23
                || item.getGroupType() == 24
                || item.getGroupType() == 25
                || item.getGroupType() == 26
                || item.getGroupType() == 27
                ) {
            return true;
        }
        return false;
    }

    /**
     * Copies group type, ordering, the three localized names plus item_name and version from item;
     * ids, URLs, resource lists and ext stay as they were. If this item has no status it adopts
     * item's status object itself, so both items then share one status; otherwise item's status
     * values are copied into this one, and a null status on item leaves this status untouched.
     */
    public void valueCopy(TieTieItem2 item) {
        this.setGroupType(item.getGroupType());
        this.setItem_seq(item.getItem_seq());
        this.setItem_sequence(item.getItem_sequence());
        this.setItem_name(item.getItem_name());
        this.setL_id_item_name(item.getL_id_item_name());
        this.setL_zh_item_name(item.getL_zh_item_name());
        this.setL_zhCHT_item_name(item.getL_zhCHT_item_name());
        this.setItem_version(item.getItem_version());
        if (this.getTietieItemStatus() == null) {
            this.setTietieItemStatus(item.getTietieItemStatus());
        }
        if (item.getTietieItemStatus() != null)
            this.getTietieItemStatus().valueCopy(item.getTietieItemStatus());
    }

    /**
     * Broader copy that also takes ids, group id and seq, cover, download status text,
     * item_status, the cached JSON, resource lists, concentrations and filter fields, with the
     * same status rule as valueCopy. Lists are shared by reference, not cloned, and the id passes
     * through the int getter, so only its low 32 bits arrive.
     */
    public void valueItemCopy(TieTieItem2 item) {
        this.setGroupType(item.getGroupType());
        this.setGroup_id(item.getGroup_id());
        this.setGroupSeq(item.getGroupSeq());
        this.setGroupID(item.getGroupID());
        this.setItem_cover(item.getItem_cover());
        this.setItem_downloaded_status(item.getItem_downloaded_status());
        this.setItem_status(item.getItem_status());
        this.setItemConten(item.getItemConten());
        this.setItem_sound(item.getItem_sound());
        this.setItem_font(item.getItem_font());
        this.setItem_images(item.getItem_images());
        this.setItem_id(item.getItem_id());
        this.setItem_filter_concentration(item.getItem_filter_concentration());
        this.setItem_face_concentration(item.getItem_face_concentration());
        this.setItem_filter_filter_type(item.getItem_filter_filter_type());
        this.setItem_filter_effect(item.getItem_filter_effect());
        this.setItem_seq(item.getItem_seq());
        this.setItem_sequence(item.getItem_sequence());
        this.setItem_name(item.getItem_name());
        this.setL_id_item_name(item.getL_id_item_name());
        this.setL_zh_item_name(item.getL_zh_item_name());
        this.setL_zhCHT_item_name(item.getL_zhCHT_item_name());
        this.setItem_version(item.getItem_version());
        if (this.getTietieItemStatus() == null) {
            this.setTietieItemStatus(item.getTietieItemStatus());
        }
        if (item.getTietieItemStatus() != null)
            this.getTietieItemStatus().valueCopy(item.getTietieItemStatus());
    }

    /**
     * Membership test on group types 13, 3, 7, 12 and 29; 3 and 7 are here but not in
     * isTrackSticker.
     */
    public static boolean isTextTypeSticker(TieTieItem2 item) {
        return item.getGroupType() == 13
                || item.getGroupType() == 3
                || item.getGroupType() == 7
                || item.getGroupType() == 12
                || item.getGroupType() == 29;
    }

    /**
     * && binds tighter than ||, so this reads as a four-value trace, or group type 13, 12 or 29;
     * the group types qualify even with no trace.
     */
    public static boolean isTrackSticker(TieTieItem2 item) {
        List<Float> trace = item.getItem_trace();
        return trace != null && trace.size() == 4 || item.getGroupType() == 13 || item.getGroupType() == 12
                || item.getGroupType() == 29;
    }

    /**
     * Hash is the int-cast item id, so items whose ids differ only in the high 32 bits of item_id
     * hash alike.
     */
    @Override
    public int hashCode() {
        return getItem_id();
    }

    /**
     * Compact log form; String.valueOf appends the status text, printing null when no status is
     * set.
     */
    public String toShortString() {

        String ret = "TieTieItem2{" +
                "item_id='" + item_id + '\'' +
                "item_name='" + item_name + '\'' +
                "item_cover='" + item_cover + '\'' +
                "getItem_status='" + getItem_status() + '\'' +
                "item_url='" + item_url + '\'' +
                "item_seq='" + item_seq + '\'' +
                "item_status='" + item_status + '\'' +
                ", group_id='" + group_id + '\'' +
                ", item_auto_download='" + item_auto_download + '\'' +
                ", item_text_stroke_width='" + item_text_stroke_width + '\'' +
                ", item_bubble_padding='" + item_bubble_padding + '\'' +
                ", item_bubble_scale='" + item_bubble_scale + '\'' +
                ", item_country='" + item_country + '\'' +

                String.valueOf(getTietieItemStatus());
        return ret;
    }
    /**
     * Adds the asset and download flags only when a status exists; without one the text ends after
     * the version field.
     */
    public String toShortShortString() {
        String status = "";
        if (mTietieItemStatus != null) {
            status = "isAsset='" + mTietieItemStatus.isSaveAsset + "'" + "isDown='" + mTietieItemStatus.mDownStatus + "'\n";
        }
        String ret = "TieItem{" +
                "id='" + item_id + '\'' +
                "name='" + item_name + '\'' +
                "seq='" + item_seq + '\'' +
                ",gid='" + group_id + '\'' +
                ",ver='" + item_version + '\'' +
                status;
        return ret;
    }

    /**
     * Full log dump; the status is concatenated directly, so a null status prints as null.
     */
    @Override
    public String toString() {

        String ret = "TieTieItem2{" +
                "item_id='" + item_id + '\'' +
                ", group_id='" + group_id + '\'' +
                ", mGroupType='" + mGroupType + '\'' +
                ", item_name='" + item_name + '\'' +
                ", item_cover='" + item_cover + '\'' +
                ", ext_type='" + ext_type + '\'' +
                ", item_filter_effect='" + item_filter_effect + '\'' +
                ", item_face_concentration='" + item_face_concentration + '\'' +
                ", item_seq='" + item_seq + '\'' +
                ", item_filter_filter_type='" + item_filter_filter_type + '\'' +
                ", item_url='" + item_url + '\'' +
                ", item_level_mutex='" + item_level_mutex + '\'' +
                ", item_frame='" + item_frame + '\'' +
                ", item_delay_times=" + item_delay_times +
                ", item_sequence=" + item_sequence +
                ", item_country=" + item_country +
                ", item_box=" + item_box +
                ", item_downloaded_status='" + item_downloaded_status + '\'' +
                ", item_downloaded_status_pic='" + item_downloaded_status_pic + '\'' +
                ", item_photo='" + item_photo + '\'' +
                ", item_filter_effect='" + item_filter_effect + '\'' +
                ", item_def_duration='" + item_def_duration + '\'' +
                ", item_text_show_delay='" + item_text_show_delay + '\'' +
                ", item_trace=" + item_trace +
                ", item_size=" + item_size +
                ", item_images=" + item_images +
                ", item_sound=" + item_sound +
                ", item_status=" + item_status +
                ", item_filter_link_groups=" + item_filter_link_groups +
                ", item_filter_link_music=" + item_filter_link_music +
                ", item_anchor=" + item_anchor +
                ", item_transform=" + item_transform +
                ", ext=" + ext +
                ", item_version='" + item_version + '\'' +
                getTietieItemStatus() +
                '}' + '\n';

        return ret;
    }

    /**
     * Returns null for null or empty input instead of an empty array; toArray fills the presized
     * array and returns it.
     */
    public static String[] GetStringArray(List<String> arrayList) {
        if (arrayList == null || arrayList.size() == 0)
            return null;
        String[] str = new String[arrayList.size()];
        return arrayList.toArray(str);
    }

    /**
     * Null input or fewer than four values yield the default box {0, 0, 1, 1}; four or more values
     * are copied in full, so a six-element list returns six floats.
     */
    public static float[] GetBoxArray(List<Float> arrayList) {
        if (arrayList == null || arrayList.size() < 4) {
            float[] temp = new float[4];
            temp[0] = 0.0f;
            temp[1] = 0.0f;
            temp[2] = 1.0f;
            temp[3] = 1.0f;
            return temp;
        }
        return GetFloatArray(arrayList);
    }

    /**
     * Returns null for null or empty input; each element is unboxed, so a null entry throws
     * NullPointerException.
     */
    public static float[] GetFloatArray(List<Float> arrayList) {
        if (arrayList == null || arrayList.size() == 0)
            return null;
        float[] temp = new float[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++)
            temp[i] = arrayList.get(i).floatValue();
        return temp;
    }

    /**
     * Same null-for-empty rule and unboxing as GetFloatArray, for int values.
     */
    public static int[] GetIntArray(List<Integer> arrayList) {
        if (arrayList == null || arrayList.size() == 0)
            return null;
        int[] temp = new int[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++)
            temp[i] = arrayList.get(i).intValue();
        return temp;
    }

    /**
     * Same null-for-empty rule and unboxing as GetFloatArray, for double values.
     */
    public static double[] GetDoubleArray(List<Double> arrayList) {
        if (arrayList == null || arrayList.size() == 0)
            return null;
        double[] temp = new double[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++)
            temp[i] = arrayList.get(i).doubleValue();
        return temp;
    }

    /**
     * Every URL getter resolves its raw URL through the application's toFullUrl before returning
     * it.
     */
    protected static String getUrlReal(String url) {
        return BaseApplication.getInstance().toFullUrl(url);
    }
}
