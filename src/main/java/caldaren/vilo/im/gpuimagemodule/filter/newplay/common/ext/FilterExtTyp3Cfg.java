/*
 * Describes a type 3 effect: whether and how to cut out the person, where and how large to place
 * the head, its border, which layers a filter covers, background music and a list of layered,
 * possibly animated textures. Gson fills only the raw string fields. update converts them into the
 * numeric, boolean and path fields, then runs each Texture's update with the same item so resource
 * paths resolve against the same folder. Code reading the derived fields or hasFaceTexture depends
 * on that update having run.
 */
package caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import re.vilo.framework.utils.StringUtils;

public class FilterExtTyp3Cfg extends FilterExtCfg {

    // 0不需要抠图；1 抠人体和人脸；2 只抠人脸
    @Expose
    @SerializedName("PlayMatting")
    public String _PlayMatting;

    /**
     * Values of platMatting, parsed from PlayMatting.
     */
    public static final int PLAT_MATTING_NONE = 0;
    public static final int PLAT_MATTING_FACE_BODY = 1;
    public static final int PLAT_MATTING_FACE = 2;
    public int platMatting;

    // "418,556" 缩放后图片中人脸所放置的位置
    @Expose
    @SerializedName("HeadPosition")
    public String _HeadPosition;
    // 头像位置x坐标
    public float headPositionX;
    // 头像位置y坐标
    public float headPositionY;

    @Expose
    @SerializedName("HeadRadius")
    public String _HeadRadius;
    // 头像半径
    public float headRadius;

    @Expose
    @SerializedName("HeadPlaceLevel")
    public String _HeadPlaceLevel;
    // 人头层级
    public int headPlaceLevel;

    @Expose
    @SerializedName("HeadBorderWidth")
    public String _HeadBorderWidth;
    // 头像描边宽
    public float headBorderWidth;

    // 十六进制 RGB 颜色字符串
    @Expose
    @SerializedName("HeadBorderColor")
    public String _HeadBorderColor;
    // 头像描边色 注意这里是0~255的整数格式
    public int headBorderColorR;
    public int headBorderColorG;
    public int headBorderColorB;
    // 头像描边色 解析后的整数值, 低24位为RGB
    public int headBorderColor;

    // 0 不用套，1全用，2只套人脸，3只套人脸加背景
    @Expose
    @SerializedName("FilterApply")
    public String _FilterApply;

    public static final int FILTER_APPLY_NONE = 0;
    public static final int FILTER_APPLY_ALL = 1;
    public static final int FILTER_APPLY_FACE = 2;
    public static final int FILTER_APPLY_FACE_BACKGROUND = 3;
    // 滤镜应用范围, 取值见 FILTER_APPLY_*
    public int filterApply;

    @Expose
    @SerializedName("Music")
    public String _Music;
    public String music;

    @Expose
    @SerializedName("Textures")
    public List<Texture> _Textures;

    /**
     * 更新解析后的数据供程序使用
     */
    @Override
    public void update(TieTieItem2 item) {
        platMatting = StringUtils.toInt(_PlayMatting);

        // "418,556" gives headPositionX 418 and headPositionY 556; anything other than exactly two
        // numbers sets both to -1.
        List<Float> list= StringUtils.splitToFloatList(_HeadPosition, ",");
        if (CaldaRenUtil.isValid(list) && list.size() == 2) {
            headPositionX = list.get(0);
            headPositionY = list.get(1);
        } else {
            headPositionX = -1.0f;
            headPositionY = -1.0f;
        }

        headRadius = StringUtils.toFloat(_HeadRadius);

        headPlaceLevel = StringUtils.toInt(_HeadPlaceLevel);

        headBorderWidth = StringUtils.toFloat(_HeadBorderWidth);
        // Reset first so a missing or bad color leaves all four values at 0 rather than what an
        // earlier update set.
        headBorderColorR = 0;
        headBorderColorG = 0;
        headBorderColorB = 0;
        headBorderColor = 0;
        try {
            // Parsed as base 16 with no prefix: "FF8000" gives 16744448, so R 255, G 128, B 0. A
            // null value or one with a leading # throws NumberFormatException, which is ignored.
            headBorderColor = Integer.parseInt(_HeadBorderColor, 16);
            headBorderColorR = (headBorderColor & 0xFF0000) >> 16;
            headBorderColorG = (headBorderColor & 0xFF00) >> 8;
            headBorderColorB = headBorderColor & 0xFF;
        } catch (Exception ignore) {
        }

        filterApply = StringUtils.toInt(_FilterApply);

        // music is only assigned when Music is present, so otherwise it stays null and getMusic
        // returns null.
        if (CaldaRenUtil.isValid((Object) _Music)) {
            music = getRealPath(_Music, item);
        }

        // Each texture resolves its own paths with the same item, so all of them point into the
        // same folder.
        if (CaldaRenUtil.isValid(_Textures)) {
            for (Texture typ3Texture: _Textures) {
                typ3Texture.update(item);
            }
        }
    }

    @Override
    public String getMusic() {
        return music;
    }

    /**
     * Reads the derived type, so it finds nothing before the textures have been updated.
     */
    public boolean hasFaceTexture() {
        if (CaldaRenUtil.isValid(_Textures)) {
            for (Texture texture:
                 _Textures) {
                if (texture.type == FilterExtTyp3Cfg.TEXTURE_TYPE_FACE) {
                    return true;
                }

            }
        }
        return false;
    }

    public static final int TEXTURE_TYPE_FOREGROUND = 1;
    public static final int TEXTURE_TYPE_BACKGROUND = 2;
    public static final int TEXTURE_TYPE_FACE = 3;

    /**
     * One layer of the effect; like the outer class, its raw fields come from JSON and its update
     * fills the derived ones.
     */
    public static class Texture {

        // 纹理类型, 取值见 TEXTURE_TYPE_*
        @Expose
        @SerializedName("Type")
        public String _Type;
        public int type;

        // 0.5,0.5 以中间为旋转中心
        @Expose
        @SerializedName("Anchor")
        public String _Anchor;
        public float anchorX;
        public float anchorY;

        // 0 不需要位置跟随；1解析后的人头所在的位置；2解析后的人体所占的矩形区域的位置
        @Expose
        @SerializedName("Follow")
        public String _Follow;
        public int follow;

        @Expose
        @SerializedName("PlaceLevel")
        public String _PlaceLevel;
        // 层级
        public int placeLevel;

        // 0 不旋转；1是旋转
        @Expose
        @SerializedName("Roll")
        public String _Roll;
        public boolean roll;

        // 0 无限循环
        @Expose
        @SerializedName("AnimLoopCount")
        public String _AnimLoopCount;
        public int animLoopCount;

        // 图片宽高
        @Expose
        @SerializedName("Size")
        public String _Size;
        // 图片宽
        public float sizeX;
        // 图片高
        public float sizeY;

        // 每帧时长, 逗号分隔
        @Expose
        @SerializedName("AnimInterval")
        public String _AnimInterval;
        public float[] animIntervals;

        /**
         * Sum of all frame intervals, the length of one pass through the frames.
         */
        public float oneDuration;

        // 帧图片资源, 逗号分隔
        @Expose
        @SerializedName("Resource")
        public String _Resource;
        public String[] resources;

        public void update(TieTieItem2 item) {

            type = StringUtils.toInt(_Type);

            // A missing or malformed anchor falls back to 0,0.
            List<Float> anchorList = StringUtils.splitToFloatList(_Anchor, ",");
            if (CaldaRenUtil.isValid(anchorList) && anchorList.size() == 2) {
                anchorX = anchorList.get(0);
                anchorY = anchorList.get(1);
            } else {
                anchorX = 0.0f;
                anchorY = 0.0f;
            }

            follow = StringUtils.toInt(_Follow);

            placeLevel = StringUtils.toInt(_PlaceLevel);

            // Only the exact text "1" turns rotation on.
            roll = (CaldaRenUtil.isValid((Object) _Roll) && _Roll.equals("1"));

            animLoopCount = StringUtils.toInt(_AnimLoopCount);

            // Without exactly two numbers the size defaults to 375 by 375.
            List<Float> sizeList = StringUtils.splitToFloatList(_Size, ",");
            if (CaldaRenUtil.isValid(sizeList) && sizeList.size() == 2) {
                sizeX = sizeList.get(0);
                sizeY = sizeList.get(1);
            } else {
                sizeX = 375.0f;
                sizeY = 375.0f;
            }

            // "0.1,0.2,0.1" gives three intervals and oneDuration 0.4. With no AnimInterval there
            // is one 0 interval and oneDuration 0, which later cuts resources down to one frame.
            if (CaldaRenUtil.isValid((Object) _AnimInterval)) {
                List<Float> animIntervalList = StringUtils.splitToFloatList(_AnimInterval, ",");
                if (CaldaRenUtil.isValid(animIntervalList)) {
                    animIntervals = new float[animIntervalList.size()];
                    oneDuration = 0;
                    int index = 0;
                    for (float animInterval : animIntervalList) {
                        animIntervals[index] = animInterval;
                        oneDuration = oneDuration + animInterval;
                        index++;
                    }
                }
            } else {
                animIntervals = new float[1];
                oneDuration = 0;
            }

            // "a.png,b.png" gives two resolved paths in resources while _Resource keeps the
            // relative text; a single name also rewrites _Resource to its full path. No Resource
            // at all gives just DEFAULT_PIC, which is already an assets path and is not resolved
            // again.
            if (CaldaRenUtil.isValid((Object) _Resource)) {
                List<String> resourceList = StringUtils.split(_Resource, ",");
                if (CaldaRenUtil.isValid(resourceList)) {
                    // 只有一个资源时, _Resource 也转为完整路径
                    if (resourceList.size() == 1) {
                        _Resource = FilterExtCfg.getRealPath(_Resource, item);
                    }
                    resources = new String[resourceList.size()];
                    int index = 0;
                    for (String resource : resourceList) {
                        resources[index] = FilterExtCfg.getRealPath(resource, item);
                        index++;
                    }
                }
             } else {
                resources = new String[1];
                resources[0] = FilterExtCfg.DEFAULT_PIC;
            }

            // Trims the longer array so every frame has an interval: 3 resources with 2 intervals
            // keep the first 2 resources, and 2 resources with 3 intervals keep the first 2
            // intervals.
            if (resources != null && animIntervals != null) {
                if (resources.length != animIntervals.length) {
                    if (resources.length < animIntervals.length) {
                        float[] temp = Arrays.copyOf(animIntervals, resources.length);
                        animIntervals = temp;
                    } else {
                        String[] s = Arrays.copyOf(resources, animIntervals.length);
                        resources = s;
                    }
                }
            }
        }
    }
}
