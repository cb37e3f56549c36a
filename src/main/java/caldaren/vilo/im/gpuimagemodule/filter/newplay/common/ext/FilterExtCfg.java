/*
 * Holds the shared base of the parsed filter extension configs and static helpers that read
 * texture data out of any config without the caller knowing its concrete type. Each helper checks
 * the runtime type against the textured config classes, then bounds-checks the index. It falls
 * back to a default texture path or a zero value when the config is null, of another type, has no
 * texture list, or the index is out of range. getRealPath turns a relative resource path from the
 * JSON into either an assets path or a path under the item's version folder, and the subclasses
 * call it from their update.
 */
package caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import java.io.File;

public abstract class FilterExtCfg {

    /**
     * Called by the parser right after Gson fills the exposed raw string fields; implementations
     * derive the typed and path fields from them, so those fields stay at their defaults until
     * this runs.
     */
    public abstract void update(TieTieItem2 item);

    public abstract String getMusic();

    public static final String DEFAULT_PIC = "assets_resources/images/default_texture.png";

    /**
     * Gives 0 for a null config, for types without a texture list, and when the list itself is
     * null; otherwise the list size, which bounds the valid textureId values for the getters
     * below.
     */
    public static int getTextureSize(FilterExtCfg filterExtCfg) {
        if (filterExtCfg == null) {
            return 0;
        }
        if (filterExtCfg instanceof FilterExtTyp1Cfg) {
            FilterExtTyp1Cfg cfg = (FilterExtTyp1Cfg) filterExtCfg;
            if (cfg._Textures != null) {
                return cfg._Textures.size();
            }
        } else if (filterExtCfg instanceof FilterExtTyp2Cfg) {
            FilterExtTyp2Cfg cfg = (FilterExtTyp2Cfg) filterExtCfg;
            if (cfg._Textures != null) {
                return cfg._Textures.size();
            }
        } else if (filterExtCfg instanceof FilterExtTyp3Cfg) {
            FilterExtTyp3Cfg cfg = (FilterExtTyp3Cfg) filterExtCfg;
            if (cfg._Textures != null) {
                return cfg._Textures.size();
            }
        }
        return 0;
    }

    /**
     * Returns the texture's own resources array; any miss, including textureId -1 or one equal to
     * the size, gives a fresh one-element array holding DEFAULT_PIC.
     */
    public static String[] getResources(FilterExtCfg filterExtCfg, int textureId) {
        if (filterExtCfg == null) {
            return new String[]{DEFAULT_PIC};
        }
        if (filterExtCfg instanceof FilterExtTyp1Cfg) {
            FilterExtTyp1Cfg cfg = (FilterExtTyp1Cfg) filterExtCfg;
            if (cfg._Textures != null && textureId >= 0 && textureId < cfg._Textures.size()) {
                return cfg._Textures.get(textureId).resources;
            }
        } else if (filterExtCfg instanceof FilterExtTyp2Cfg) {
            FilterExtTyp2Cfg cfg = (FilterExtTyp2Cfg) filterExtCfg;
            if (cfg._Textures != null && textureId >= 0 && textureId < cfg._Textures.size()) {
                return cfg._Textures.get(textureId).resources;
            }
        } else if (filterExtCfg instanceof FilterExtTyp3Cfg) {
            FilterExtTyp3Cfg cfg = (FilterExtTyp3Cfg) filterExtCfg;
            if (cfg._Textures != null && textureId >= 0 && textureId < cfg._Textures.size()) {
                return cfg._Textures.get(textureId).resources;
            }
        }
        return new String[]{DEFAULT_PIC};
    }

    /**
     * Only type 1 and type 3 are looked at here, so a type 2 config always gets the fallback array
     * with a single 0 interval.
     */
    public static float[] getAnimIntervals(FilterExtCfg filterExtCfg, int textureId) {
        if (filterExtCfg == null) {
            return new float[]{0};
        }
        if (filterExtCfg instanceof FilterExtTyp1Cfg) {
            FilterExtTyp1Cfg cfg = (FilterExtTyp1Cfg) filterExtCfg;
            if (cfg._Textures != null && textureId >= 0 && textureId < cfg._Textures.size()) {
                return cfg._Textures.get(textureId).animIntervals;
            }
        } else if (filterExtCfg instanceof FilterExtTyp3Cfg) {
            FilterExtTyp3Cfg cfg = (FilterExtTyp3Cfg) filterExtCfg;
            if (cfg._Textures != null && textureId >= 0 && textureId < cfg._Textures.size()) {
                return cfg._Textures.get(textureId).animIntervals;
            }
        }
        return new float[]{0};
    }

    /**
     * Returns the raw _Resource string; in type 3 that is a full path only when it named a single
     * frame, while several frames leave the comma-joined relative text.
     */
    public static String getResource(FilterExtCfg filterExtCfg, int textureId) {
        if (filterExtCfg == null) {
            return DEFAULT_PIC;
        }
        if (filterExtCfg instanceof FilterExtTyp1Cfg) {
            FilterExtTyp1Cfg cfg = (FilterExtTyp1Cfg) filterExtCfg;
            if (cfg._Textures != null && textureId >= 0 && textureId < cfg._Textures.size()) {
                return cfg._Textures.get(textureId)._Resource;
            }
        } else if (filterExtCfg instanceof FilterExtTyp2Cfg) {
            FilterExtTyp2Cfg cfg = (FilterExtTyp2Cfg) filterExtCfg;
            if (cfg._Textures != null && textureId >= 0 && textureId < cfg._Textures.size()) {
                return cfg._Textures.get(textureId)._Resource;
            }
        } else if (filterExtCfg instanceof FilterExtTyp3Cfg) {
            FilterExtTyp3Cfg cfg = (FilterExtTyp3Cfg) filterExtCfg;
            if (cfg._Textures != null && textureId >= 0 && textureId < cfg._Textures.size()) {
                return cfg._Textures.get(textureId)._Resource;
            }
        }
        return DEFAULT_PIC;
    }

    /**
     * 拼接资源路径: 内置资源位于 assets_resources 目录, 外置资源位于道具版本目录
     * @param path 资源相对路径
     * @param item 道具
     * @return 拼接后的资源路径
     */
    static String getRealPath(String path, TieTieItem2 item) {
        // 内外置判定, 拼接资源路径
        boolean isInner = item.getTietieItemStatus().isSaveAsset == 2;
        String absPath;
        // isSaveAsset equal to 2 marks a built-in item. For example "tex/a.png" becomes
        // assets_resources/tex/a.png on a built-in item, or that relative path under the item's id
        // and version directory otherwise.
        if (isInner) {   // 内置资源
            absPath = "assets_resources" + File.separator + path;
        } else {
            absPath = TietieFileSystem.getItemDirPath(item.getItem_id(), item.getItem_version()) + File.separator
                    + path;
        }
        return absPath;
    }
}
