/*
 * Turns an item's ext JSON into the config class chosen by its ext_type, then lets that config
 * derive its usable fields. A single shared instance holds a Gson set to read only @Expose fields,
 * so the derived public fields are never filled from JSON. Missing ext text or a JSON error is
 * reported and yields null.
 */
package caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

/**
 * <p>
 *     配置文件解析器
 * </p>
 */

public class FilterExtCfgParser {

    private Gson gson;
    private static volatile FilterExtCfgParser instance = null;
    private FilterExtCfgParser() {
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * parser.
     */
    public static FilterExtCfgParser getInstance() {
        if(instance == null) {
            synchronized (FilterExtCfgParser.class){
                if (instance == null) {
                    instance = new FilterExtCfgParser();
                }
            }
        }
        return instance;
    }

    private static final String LOG_TAG = "b";

    /**
     * Types 4 and 6 share one class; any other unlisted type leaves the result null with no
     * report. The null check before update also covers a Gson failure, since the assignment never
     * happens then. update runs outside the try, so its exceptions reach the caller.
     */
    public FilterExtCfg parse(TieTieItem2 item) {
        FilterExtCfg filterExtCfg = null;
        if (CaldaRenUtil.isValid((Object) item.getExt())) {
            try {
                final int type = item.getExt_type();
                switch (type) {
                    case 1:
                        filterExtCfg = gson.fromJson(item.getExt(), FilterExtTyp1Cfg.class);
                        break;
                    case 2:
                        filterExtCfg = gson.fromJson(item.getExt(), FilterExtTyp2Cfg.class);
                        break;
                    case 3:
                        filterExtCfg = gson.fromJson(item.getExt(), FilterExtTyp3Cfg.class);
                        break;
                    case 4:
                    case 6:
                        filterExtCfg = gson.fromJson(item.getExt(), FilterExtTyp4Cfg.class);
                        break;
                    case 5:
                        filterExtCfg = gson.fromJson(item.getExt(), FilterExtTyp5Cfg.class);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                reportParseError(item);
                Logger.catchException(LOG_TAG, e);
            }
        } else {
            reportParseError(item);
        }

        if (filterExtCfg != null) {
            filterExtCfg.update(item);
        }
        return filterExtCfg;
    }

    /**
     * Any exception while building or sending the report is swallowed, so a report failure never
     * escapes parse.
     */
    private void reportParseError(TieTieItem2 item) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("ext parse failed! ").append(item.getTietieItemStatus().toString());
            sb.append(", item ext:").append(item.getExt()).append(", ext_type:").append(item.getExt_type());
            String msg = sb.toString();
            BaseApplication.getInstance().reportException(new Exception(msg));
            Logger.catchDebug(LOG_TAG, "parseExtError -> " + msg);
        } catch (Exception e) {
        }
    }
}
