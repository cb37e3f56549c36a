/*
 * Subclassing TypeToken keeps ArrayList<HomeConfigInfo> available at runtime, so parseHomeConfigs
 * can pass its Type to Gson.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 用于解析成组ArrayList<HomeConfigInfo>
 */
class HomeConfigListTypeToken extends TypeToken<ArrayList<HomeConfigInfo>> {
    final TietieJsonParser parser;

    HomeConfigListTypeToken(TietieJsonParser parser) {
        this.parser = parser;
    }
}
