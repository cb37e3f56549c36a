package zenlabex.vilo.im.ui.edit.view.layout;

/**
 * One shot on the timeline: its thumbnail, how many thumbnail widths it spans and the width scale
 * of its last thumbnail.
 */
public class EditTimelineItem {
    public String url;
    public int count;
    /**
     * 1.0 means the last thumbnail shows at full width; 0.5 would be half of one.
     */
    public float scale = 1.0f;
}
