package caldaren.vilo.im.tietiedatamodule.filter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Captures ArrayList<String> for Gson; the manager reference is not read here.
 */
class StringListTypeToken extends TypeToken<ArrayList<String>> {
    final CatListManager catListManager;

    StringListTypeToken(CatListManager catListManager) {
        this.catListManager = catListManager;
    }
}
