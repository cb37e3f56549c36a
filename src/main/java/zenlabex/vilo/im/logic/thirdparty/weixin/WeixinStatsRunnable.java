/*
 * Runnable that, when run, posts on the EventBus a CountedItem created with 1 and given a count of
 * 0.
 */
package zenlabex.vilo.im.logic.thirdparty.weixin;

import caldaren.vilo.im.core.list.item.CountedItem;
import re.vilo.framework.event.EventBus;

class WeixinStatsRunnable implements Runnable {
    final WeixinTokenTask owner;

    WeixinStatsRunnable(WeixinTokenTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EventBus.post(new CountedItem(1).withCount(0));
    }

}
