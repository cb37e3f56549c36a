/*
 * Event that carries one NotifyBean; setData returns the same event, so it can be built and filled
 * in one chained expression.
 */
package zenlabex.vilo.im.module.notify;

import zenlabex.vilo.im.module.bean.NotifyBean;

import re.vilo.framework.event.BaseEvent;

public class NotifyData extends BaseEvent {

    private NotifyBean data;

    public NotifyBean getData() {
        return data;
    }

    public NotifyData setData(NotifyBean data) {
        this.data = data;
        return this;
    }
}
