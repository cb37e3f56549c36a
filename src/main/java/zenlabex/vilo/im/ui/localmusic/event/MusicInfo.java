/*
 * Plain data for one music entry: display title, file path, a view type, a selection flag and
 * start and end times. getItemType always reports 1, whatever viewType holds.
 */
package zenlabex.vilo.im.ui.localmusic.event;

import re.vilo.framework.model.BaseItem;

public class MusicInfo extends BaseItem {

    public String title;
    public String path;
    public int  viewType;
    public boolean selected;
    public double startTime;
    public double endTime;

    public MusicInfo(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Title and times stay unset until their setters are called.
     */
    public MusicInfo(int viewType, String path) {
        this.viewType = viewType;
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
