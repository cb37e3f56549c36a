package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 用于解析成组ArrayList<TietieItem2>
 */
class ItemListTypeToken extends TypeToken<ArrayList<TieTieItem2>> {
    /**
     * Captures the generic list type so Gson can build TieTieItem2 elements.
     */
    final TietieJsonParser parser;

    ItemListTypeToken(TietieJsonParser parser) {
        this.parser = parser;
    }
}
