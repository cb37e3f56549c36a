/*
 * BaseItem carrying a public index; getType returns 1, and the no-argument constructor leaves
 * index at 0.
 */
package zenlabex.vilo.im.ui.camera.model;

import re.vilo.framework.model.BaseItem;

/**
 * index item
 *
 */

public class IndexedItem extends BaseItem {

    /**
     * item index
     */
    public int index;

    public IndexedItem() {
    }

    public IndexedItem(int index) {
        this.index = index;
    }

    @Override
    public int getType() {
        return 1;
    }
}
