/*
 * Holds a Gson-mapped effect configuration whose JSON keys land as raw strings in the exposed
 * fields, plus a list of texture entries with their own raw strings. The update methods turn those
 * strings into the typed public fields: the outer update parses the head settings, then calls each
 * Texture's update with the same item, which resolves resource paths through
 * FilterExtCfg.getRealPath. The typed fields stay at Java defaults until update has run after
 * deserialization, so callers must invoke it before reading them. This type reports no music.
 */
package caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import re.vilo.framework.utils.StringUtils;

public class FilterExtTyp1Cfg extends FilterExtCfg {

    /**
     * Raw strings exactly as read from JSON; the parsed forms are in the head fields filled by
     * update.
     */
    @Expose
    @SerializedName("HeadPosition")
    public String _HeadPosition;
    @Expose
    @SerializedName("HeadBorderColor")
    public String _HeadBorderColor;
    @Expose
    @SerializedName("HeadPlaceLevel")
    public String _HeadPlaceLevel;
    @Expose
    @SerializedName("HeadBorderWidth")
    public String _HeadBorderWidth;
    @Expose
    @SerializedName("HeadRadius")
    public String _HeadRadius;
    @Expose
    @SerializedName("Textures")
    public List<Texture> _Textures;

    public static class Texture {

        @Expose
        @SerializedName("Resource")
        public String _Resource;
        @Expose
        @SerializedName("Position")
        public String _Position;
        @Expose
        @SerializedName("Size")
        public String _Size;
        @Expose
        @SerializedName("Anchor")
        public String _Anchor;
        @Expose
        @SerializedName("Follow")
        public String _Follow;
        @Expose
        @SerializedName("PlaceLevel")
        public String _PlaceLevel;
        @Expose
        @SerializedName("Roll")
        public String _Roll;
        @Expose
        @SerializedName("AnimInterval")
        public String _AnimInterval;
        @Expose
        @SerializedName("AnimLoopCount")
        public String _AnimLoopCount;

        /**
         * Typed values derived from the raw strings; they hold Java defaults until update is
         * called.
         */
        public float positionX;
        public float positionY;
        public float anchorX;
        public float anchorY;
        public float sizeX;
        public float sizeY;
        public int follow;
        public int placeLevel;
        public boolean roll;
        public int animLoopCount;
        public float oneDuration;
        public float[] animIntervals;
        public String[] resources;

        public void update(TieTieItem2 tieTieItem2) {
            List<Float> tempNums;
            // Position must parse to exactly two numbers, for example "10,20" gives 10 and 20,
            // while "10" or "10,20,30" falls back to 0,0.
            tempNums = StringUtils.splitToFloatList(this._Position, ",");
            if(CaldaRenUtil.isValid(tempNums) && tempNums.size() == 2) {
                this.positionX = tempNums.get(0);
                this.positionY = tempNums.get(1);
            } else {
                this.positionX = 0.0f;
                this.positionY = 0.0f;
            }

            tempNums = StringUtils.splitToFloatList(this._Anchor, ",");
            if(CaldaRenUtil.isValid(tempNums) && tempNums.size() == 2) {
                this.anchorX = tempNums.get(0);
                this.anchorY = tempNums.get(1);
            } else {
                this.anchorX = 0.0f;
                this.anchorY = 0.0f;
            }

            this.follow = StringUtils.toInt(this._Follow);
            this.placeLevel = StringUtils.toInt(this._PlaceLevel);
            // Roll is true only when the raw string is exactly "1"; "true" or "2" give false.
            this.roll = CaldaRenUtil.isValid((Object) this._Roll) && this._Roll.equals("1") ? true : false;
            this.animLoopCount = StringUtils.toInt(this._AnimLoopCount);

            tempNums = StringUtils.splitToFloatList(this._Size, ",");
            if(CaldaRenUtil.isValid(tempNums) && tempNums.size() == 2) {
                this.sizeX = tempNums.get(0);
                this.sizeY = tempNums.get(1);
            } else {
                // Missing or malformed size defaults to 375 by 375 rather than to zero.
                this.sizeX = 375.0f;
                this.sizeY = 375.0f;
            }

            // Without an interval string, there is a single zero interval, so the length check
            // below trims resources to the first frame.
            if(!CaldaRenUtil.isValid((Object) this._AnimInterval)) {
                this.animIntervals = new float[1];
                this.oneDuration = 0;
            } else {
                tempNums = StringUtils.splitToFloatList(this._AnimInterval, ",");
                // If the split yields no usable list, animIntervals and oneDuration keep their
                // previous values, which are null and 0 on a first call.
                if (CaldaRenUtil.isValid(tempNums)) {
                    this.animIntervals = new float[tempNums.size()];
                    int i = 0;
                    this.oneDuration = 0;
                    // oneDuration is the sum of all frame intervals, for example "100,100,200"
                    // gives 400.
                    for (float interval : tempNums) {
                        this.animIntervals[i] = interval;
                        this.oneDuration += interval;
                        i++;
                    }
                }
            }

            List<String> resourcesStr;
            // A missing resource falls back to one bundled default texture path.
            if(!CaldaRenUtil.isValid((Object) this._Resource)) {
                this.resources = new String[1];
                this.resources[0] = "assets_resources/images/default_texture.png";
            } else {
                resourcesStr = StringUtils.split(this._Resource, ",");
                if (CaldaRenUtil.isValid(resourcesStr)) {
                    // With a single resource, the raw field is also replaced by its resolved path,
                    // besides filling resources[0].
                    if(resourcesStr.size() == 1) {
                        this._Resource = FilterExtCfg.getRealPath(this._Resource, tieTieItem2);
                    }
                    this.resources = new String[resourcesStr.size()];
                    int i = 0;
                    for (String resource : resourcesStr) {
                        this.resources[i] = FilterExtCfg.getRealPath(resource, tieTieItem2);
                        i++;
                    }
                }
            }

            // keep frame resources and intervals the same length
            if(this.resources != null && this.animIntervals != null && this.resources.length != this.animIntervals.length) {
                if(this.resources.length < this.animIntervals.length) {
                    this.animIntervals = Arrays.copyOf(this.animIntervals, this.resources.length);
                } else {
                    this.resources = Arrays.copyOf(this.resources, this.animIntervals.length);
                }
            }
        }
    }

    /**
     * Parsed head settings, set by the outer update.
     */
    public float headPositionX;
    public float headPositionY;
    public int headBorderColor;
    public int headBorderColorR;
    public int headBorderColorG;
    public int headBorderColorB;
    public int headPlaceLevel;
    public float headBorderWidth;
    public float headRadius;

    @Override
    public String getMusic() {
        // This configuration type never supplies music.
        return null;
    }

    @Override
    public void update(TieTieItem2 tieTieItem2) {
        List<Float> tempNums = StringUtils.splitToFloatList(this._HeadPosition, ",");
        if(CaldaRenUtil.isValid(tempNums) && tempNums.size() == 2) {
            this.headPositionX = tempNums.get(0);
            this.headPositionY = tempNums.get(1);
        } else {
            // A missing or malformed head position uses -1,-1, unlike texture positions, which
            // default to 0,0.
            this.headPositionX = -1.0f;
            this.headPositionY = -1.0f;
        }

        this.headRadius = StringUtils.toFloat(this._HeadRadius);
        this.headPlaceLevel = StringUtils.toInt(this._HeadPlaceLevel);
        this.headBorderWidth = StringUtils.toFloat(this._HeadBorderWidth);
        // The reset ensures a failed parse below leaves the color and all channels at 0.
        this.headBorderColor = this.headBorderColorR = this.headBorderColorG = this.headBorderColorB = 0;
        try {
            // The color is parsed as hex, for example "FF8000" gives R 255, G 128, B 0; null,
            // non-hex text or values above 7FFFFFFF such as "FFFFFFFF" throw and are swallowed,
            // keeping zeros.
            this.headBorderColor = Integer.parseInt(this._HeadBorderColor, 16);
            this.headBorderColorR = (this.headBorderColor & 0xFF0000) >> 16;
            this.headBorderColorG = (this.headBorderColor & 0xFF00) >> 8;
            this.headBorderColorB = this.headBorderColor & 0xFF;
        } catch (Exception e) {
        }

        // Every texture is updated with the same item so its resource paths resolve against it.
        if(CaldaRenUtil.isValid(this._Textures)) {
            for (Texture texture : this._Textures)
                texture.update(tieTieItem2);
        }
    }
}
