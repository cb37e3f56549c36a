/*
 * Event carrying an item, its model state and whether to show the update icon; getEventType is
 * fixed at 1.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import re.vilo.framework.event.BaseEvent;

/**
 * 贴贴下载或者解析状态的通知
 */
public class EventTietieItemShowIcon extends BaseEvent {
    public TieTieItem2 item; // Item信息
    /**
     * Defaults to true, so only events that must hide the icon need to set it.
     */
    public boolean showUpdateIcon = true; // 是否显示更新图标
    public int state; // Item Model状态

    public EventTietieItemShowIcon() {
    }

    public EventTietieItemShowIcon(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Labels differ from the field names, for example state prints as mState.
        return "EventFilterTietieUpdate{" +
                "mState=" + state +
                ", mTieTieItem2=" + item +
                ", isShowUpdateIcon=" + showUpdateIcon +
                '}';
    }

    @Override
    public int getEventType() {
        return 1;
    }
}
