/*
 * Event with an item's model state and the item itself; getEventType is fixed at 1.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import re.vilo.framework.event.BaseEvent;

/**
 * 贴贴下载或者解析状态的通知
 */
public class EventTietieItemState extends BaseEvent {
    public int state; // Item Model状态
    public TieTieItem2 item; // Item信息
    public boolean showUpdateIcon = true;

    @Override
    public String toString() {
        // Omits showUpdateIcon, so two events differing only in that flag print the same.
        return "EventFilterTietieUpdate{" +
                "mState=" + state +
                ", mTieTieItem2=" + item +
                '}';
    }

    @Override
    public int getEventType() {
        return 1;
    }
}
