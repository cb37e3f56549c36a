/*
 * List item whose view type is always 1.
 */
package zenlabex.vilo.im.ui.share.single;

import re.vilo.framework.model.BaseItem;

public class ShareSingleItem extends BaseItem {

    @Override
    public int getViewType() {
        return 1;
    }
}
