package zenlabex.vilo.im.ui.share.single;

import re.vilo.framework.event.Event;

/**
 * Event whose view type is fixed at 1.
 */
public class ShareSingleItem extends Event {

    @Override
    public int getViewType() {
        return 1;
    }
}
