/*
 * Holds a type 4 effect config, which the parser also uses for ext type 6: a default text, a
 * default sound, several video layers and three model files. Gson fills the raw fields; update
 * copies the text and resolves every other present name into a full path via getRealPath, leaving
 * absent ones as empty strings. The default sound doubles as the effect's music.
 */
package caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilterExtTyp4Cfg extends FilterExtCfg {

    @Expose
    @SerializedName("DefaultText")
    public String _DefaultText;
    /**
     * Derived fields start as empty strings, so readers get "" rather than null for anything the
     * JSON omits.
     */
    public String defaultText = "";

    @Expose
    @SerializedName("DefaultSound")
    public String _DefaultSound;
    public String defaultSound = "";

    @Expose
    @SerializedName("Video2")
    public String _Video2;
    public String video2 = "";

    @Expose
    @SerializedName("Video3")
    public String _Video3;
    public String video3 = "";

    @Expose
    @SerializedName("ForegroundVideo")
    public String _ForegroundVideo;
    public String foregroundVideo = "";

    @Expose
    @SerializedName("ForegroundMaskVideo")
    public String _ForegroundMaskVideo;
    public String foregroundMaskVideo = "";

    @Expose
    @SerializedName("Model1")
    public String _Model1;
    public String model1 = "";

    @Expose
    @SerializedName("Model2")
    public String _Model2;
    public String model2 = "";

    @Expose
    @SerializedName("ModelMix")
    public String _ModelMix;
    public String modelMix = "";

    /**
     * Prints only the derived values, so before update every field shows as empty.
     */
    @Override
    public String toString() {
        return "FilterExtTyp4Cfg{" +
                "defaultText='" + defaultText + '\'' +
                ", defaultSound='" + defaultSound + '\'' +
                ", video2='" + video2 + '\'' +
                ", video3='" + video3 + '\'' +
                ", foregroundVideo='" + foregroundVideo + '\'' +
                ", foregroundMaskVideo='" + foregroundMaskVideo + '\'' +
                ", model1='" + model1 + '\'' +
                ", model2='" + model2 + '\'' +
                ", modelMix='" + modelMix + '\'' +
                '}';
    }

    /**
     * 更新解析后的数据供程序使用
     */
    @Override
    public void update(TieTieItem2 item) {
        // The text is plain content, so it is copied as is instead of being resolved as a path.
        if (CaldaRenUtil.isValid((Object) _DefaultText)) {
            defaultText = _DefaultText;
        }
        // Each file field from here on goes through getRealPath only when present; for example
        // Video2 "v2.mp4" on a built-in item becomes assets_resources/v2.mp4.
        if (CaldaRenUtil.isValid((Object) _DefaultSound)) {
            defaultSound = getRealPath(_DefaultSound, item);
        }
        if (CaldaRenUtil.isValid((Object) _Video2)) {
            video2 = getRealPath(_Video2, item);
        }
        if (CaldaRenUtil.isValid((Object) _Video3)) {
            video3 = getRealPath(_Video3, item);
        }
        if (CaldaRenUtil.isValid((Object) _ForegroundVideo)) {
            foregroundVideo = getRealPath(_ForegroundVideo, item);
        }
        if (CaldaRenUtil.isValid((Object) _ForegroundMaskVideo)) {
            foregroundMaskVideo = getRealPath(_ForegroundMaskVideo, item);
        }
        if (CaldaRenUtil.isValid((Object) _Model1)) {
            model1 = getRealPath(_Model1, item);
        }
        if (CaldaRenUtil.isValid((Object) _Model2)) {
            model2 = getRealPath(_Model2, item);
        }
        if (CaldaRenUtil.isValid((Object) _ModelMix)) {
            modelMix = getRealPath(_ModelMix, item);
        }
    }

    /**
     * Returns the resolved default sound, or an empty string when none was given.
     */
    @Override
    public String getMusic() {
        return defaultSound;
    }
}
