/*
 * List item with no fields of its own whose getType reports 1, the same value CountedItem reports.
 */
package caldaren.vilo.im.core.list.item;

import re.vilo.framework.model.BaseItem;

public class DefaultItem extends BaseItem {

    @Override
    public int getType() {
        return 1;
    }
}
