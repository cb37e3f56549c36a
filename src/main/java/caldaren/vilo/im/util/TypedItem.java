/*
 * List item holding a caller-chosen integer type and an enabled flag that starts as true.
 * getViewType returns 1 whatever the type.
 */
package caldaren.vilo.im.util;

import re.vilo.framework.model.BaseItem;

public class TypedItem extends BaseItem {

    public int type;
    public boolean enabled = true;

    public TypedItem(int type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getViewType() {
        return 1;
    }

}
