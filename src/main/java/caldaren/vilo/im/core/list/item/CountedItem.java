/*
 * List item carrying a fixed type and a mutable count; withCount sets the count and returns the
 * same item for chaining.
 */
package caldaren.vilo.im.core.list.item;

import re.vilo.framework.model.BaseItem;

public class CountedItem extends BaseItem {

    public final int type;
    public int count;

    public CountedItem withCount(int count) {
        this.count = count;
        return this;
    }

    public CountedItem(int type) {
        this.type = type;
    }

    /**
     * Reports 1 whatever type the constructor got; the given type stays in the public field.
     */
    @Override
    public int getType() {
        return 1;
    }
}
