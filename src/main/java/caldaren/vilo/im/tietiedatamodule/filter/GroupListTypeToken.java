/*
 * Subclassing TypeToken keeps the ArrayList<TietieGroup> generic type at runtime, so getType() can
 * tell Gson which list to build.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 用于解析成组ArrayList<TietieGroup>
 */
class GroupListTypeToken extends TypeToken<ArrayList<TietieGroup>> {
    final TietieJsonParser parser;

    GroupListTypeToken(TietieJsonParser parser) {
        this.parser = parser;
    }
}
