/*
 * When run, posts a CountedItem built from 1 with count 3 on the event bus; WeiboUserInfoTask
 * schedules it one second after a Weibo profile is saved.
 */
package zenlabex.vilo.im.logic.thirdparty.weibo;

import caldaren.vilo.im.core.list.item.CountedItem;

import re.vilo.framework.event.EventBus;

class WeiboDelayedEvent implements Runnable {
    final WeiboUserInfoTask owner;

    WeiboDelayedEvent(WeiboUserInfoTask weiboUserInfoTask) {
        this.owner = weiboUserInfoTask;
    }

    @Override
    public void run() {
        EventBus.post(new CountedItem(1).withCount(3));
    }
}
