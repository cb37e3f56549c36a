/*
 * Holds a Gson-mapped effect configuration with a music path and a list of textures, each given as
 * raw strings. update resolves the music path and every texture's comma-separated resources
 * through FilterExtCfg.getRealPath, and getMusic returns the resolved music. update must run after
 * deserialization before reading music or resources.
 */
package caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import re.vilo.framework.utils.StringUtils;

public class FilterExtTyp2Cfg extends FilterExtCfg {

    @Expose
    @SerializedName("Music")
    public String _Music;
    @Expose
    @SerializedName("Textures")
    public List<Texture> _Textures;

    public static class Texture {

        @Expose
        @SerializedName("Resource")
        public String _Resource;

        public String[] resources;

        /**
         * Unlike the other texture type, there is no default here: a missing or unsplittable
         * resource string leaves resources null.
         */
        public void update(TieTieItem2 tieTieItem2) {
            if(CaldaRenUtil.isValid((Object) this._Resource)) {
                List<String> resourcesStr = StringUtils.split(this._Resource, ",");
                if (CaldaRenUtil.isValid(resourcesStr)) {
                    // With a single resource, the raw field is also overwritten with its resolved
                    // path.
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
        }
    }

    public String music;

    @Override
    public String getMusic() {
        return this.music;
    }

    @Override
    public void update(TieTieItem2 tieTieItem2) {
        // Music stays null when the raw value is missing, so getMusic then returns null.
        if(CaldaRenUtil.isValid((Object) this._Music)) {
            this.music = FilterExtCfg.getRealPath(_Music, tieTieItem2);
        }

        if(CaldaRenUtil.isValid(this._Textures)) {
            for (Texture texture : this._Textures)
                texture.update(tieTieItem2);
        }
    }
}
