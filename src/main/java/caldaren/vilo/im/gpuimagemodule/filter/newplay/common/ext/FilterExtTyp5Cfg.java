/*
 * Holds a type 5 effect config: a default text and sound, a face image, three videos and a face
 * landmark file. As with type 4, Gson fills only the raw @Expose fields, and update copies the
 * text and turns each present file name into a full path through getRealPath, leaving missing ones
 * as empty strings. getMusic hands back the resolved default sound.
 */
package caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilterExtTyp5Cfg extends FilterExtCfg {

    @Expose
    @SerializedName("DefaultText")
    public String _DefaultText;
    /**
     * Empty-string defaults mean an omitted key reads as "" rather than null.
     */
    public String defaultText = "";

    @Expose
    @SerializedName("DefaultSound")
    public String _DefaultSound;
    public String defaultSound = "";

    @Expose
    @SerializedName("FaceImage")
    public String _FaceImage;
    public String faceImage = "";

    @Expose
    @SerializedName("Video1")
    public String _Video1;
    public String video1 = "";

    @Expose
    @SerializedName("Video2")
    public String _Video2;
    public String video2 = "";

    @Expose
    @SerializedName("Video3")
    public String _Video3;
    public String video3 = "";

    @Expose
    @SerializedName("FaceLandmark")
    public String _FaceLandmark;
    public String faceLandmark = "";

    /**
     * Lists the derived values only, so it reflects the state after update.
     */
    @Override
    public String toString() {
        return "FilterExtTyp5Cfg{" +
                ", defaultText='" + defaultText + '\'' +
                ", defaultSound='" + defaultSound + '\'' +
                ", faceImage='" + faceImage + '\'' +
                ", video1='" + video1 + '\'' +
                ", video2='" + video2 + '\'' +
                ", video3='" + video3 + '\'' +
                ", faceLandmark='" + faceLandmark + '\'' +
                '}';
    }

    /**
     * 更新解析后的数据供程序使用
     */
    @Override
    public void update(TieTieItem2 item) {
        if (CaldaRenUtil.isValid((Object) _DefaultText)) {
            defaultText = _DefaultText;
        }
        if (CaldaRenUtil.isValid((Object) _DefaultSound)) {
            defaultSound = getRealPath(_DefaultSound, item);
        }
        // FaceImage and FaceLandmark are resolved like the videos, against the assets folder or
        // the item's version folder as isSaveAsset decides.
        if (CaldaRenUtil.isValid((Object) _FaceImage)) {
            faceImage = getRealPath(_FaceImage, item);
        }
        if (CaldaRenUtil.isValid((Object) _Video1)) {
            video1 = getRealPath(_Video1, item);
        }
        if (CaldaRenUtil.isValid((Object) _Video2)) {
            video2 = getRealPath(_Video2, item);
        }
        if (CaldaRenUtil.isValid((Object) _Video3)) {
            video3 = getRealPath(_Video3, item);
        }
        if (CaldaRenUtil.isValid((Object) _FaceLandmark)) {
            faceLandmark = getRealPath(_FaceLandmark, item);
        }
    }

    /**
     * Resolved default sound, or "" when the JSON had none.
     */
    @Override
    public String getMusic() {
        return defaultSound;
    }

    public static class Texture {

        @Expose
        @SerializedName("Resource")
        public String _Resource;
        public String[] resources;

        public void update(TieTieItem2 item) {

            CaldaRenUtil.isValid((Object) _Resource);
        }
    }
}
