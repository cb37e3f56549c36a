/*
 * BaseItem holding a string array; the getter and setter pass the same array reference, so changes
 * to it are shared.
 */
package zenlabex.vilo.im.ui.camera.model;

import re.vilo.framework.model.BaseItem;

/**
 * string array holder
 *
 */
public class StringArrayHolder extends BaseItem {

    private String[] items;

    public String[] getItems() {
        return items;
    }

    public void setItems(String[] items) {
        this.items = items;
    }
}
