/*
 * Parses group, home-config and item lists from JSON files opened through the image loader's
 * stream API, using one shared Gson. Each parse method reads the whole stream into a string and
 * converts it with a TypeToken for the target list type. It returns an empty list instead of null
 * on either a null result or any exception, so callers can test size() directly.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import re.vilo.framework.serialization.AnnotationExclusionStrategy;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;

public class TietieJsonParser {

    static volatile long lastTime;
    static volatile long groupsLoadTime;
    static volatile long itemsLoadTime;
    static volatile long homeConfigLoadTime;
    static volatile long loadCount;
    static volatile long parseCount;
    long lastLoadTime = 0;
    /**
     * The exclusion strategy is registered for serialization only, so it does not affect the
     * fromJson calls here.
     */
    private Gson gson = new GsonBuilder()
            .addSerializationExclusionStrategy(new AnnotationExclusionStrategy())
            .create();

    /**
     * The instance lives in JsonParserHolder and is created once, when that holder class is first
     * initialized.
     */
    public final static TietieJsonParser getInstance() {
        return JsonParserHolder.instance;
    }

    /**
     * Exposes the shared Gson so other code serializes with the same exclusion strategy.
     */
    public Gson getGson() {
        return gson;
    }

    public ArrayList<TietieGroup> parseGroups(String filePath) {
        InputStream is = null;
        try {
            is = ReImageLoader.openStream(filePath, BaseApplication.getAppContext());
            String jsonString = FileUtils.readString(is);
            Type type = new GroupListTypeToken(this).getType();
            // Gson returns null for empty input, which falls through to the empty-list return
            // below.
            ArrayList<TietieGroup> list = gson.fromJson(jsonString, type);
            if (is != null)
                is.close();
            if (list != null) {
                Logger.catchDebug("TietieJsonParseUtil", "已经解析的group数量：" + list.size());
                return list;
            }

        } catch (Exception e) {
            // Any failure, from opening the file to a malformed document, is logged with the path
            // and yields an empty list.
            Logger.catchErrorWithThrowable("TietieJsonParseUtil", "IOException error!, " + filePath, e);
        }
        return new ArrayList<>();
    }

    public ArrayList<HomeConfigInfo> parseHomeConfigs(String filePath) {
        InputStream is = null;
        try {
            is = ReImageLoader.openStream(filePath, BaseApplication.getAppContext());
            String jsonString = FileUtils.readString(is);
            Type type = new HomeConfigListTypeToken(this).getType();
            ArrayList<HomeConfigInfo> list = gson.fromJson(jsonString, type);
            if (is != null)
                is.close();
            if (list != null) {
                Logger.catchDebug("TietieJsonParseUtil", "已经解析的homeConfig数量：" + list.size());
                return list;
            }

        } catch (Exception e) {
            Logger.catchErrorWithThrowable("TietieJsonParseUtil", "IOException error!, " + filePath, e);
        }
        return new ArrayList<>();
    }

    /**
     * 解析item.json
     */
    public ArrayList<TieTieItem2> parseItems(String filePath) {
        InputStream is = null;
        try {
            is = ReImageLoader.openStream(filePath, BaseApplication.getAppContext());
            String jsonString = FileUtils.readString(is);
            Type type = new ItemListTypeToken(this).getType();
            // A null list is logged as a JSON error, whereas the group and home-config parsers
            // return their empty list without logging.
            ArrayList<TieTieItem2> list = gson.fromJson(jsonString, type);
            if (is != null)
                is.close();
            if (list != null) {
                return list;
            }
            Logger.catchError("TietieJsonParseUtil", "json error, parse file:" + filePath);

        } catch (Exception e) {
            Logger.catchErrorWithThrowable("TietieJsonParseUtil", "IOException error!, " + filePath, e);
        }
        return new ArrayList<>();
    }
}
