/*
 * BaseItem whose getType always returns 1, as IndexedItem does.
 */
package zenlabex.vilo.im.ui.camera.model;

import re.vilo.framework.model.BaseItem;

/**
 * the default holder item
 *
 */
public class DefaultItem extends BaseItem {

    @Override
    public int getType() {
        return 1;
    }
}
