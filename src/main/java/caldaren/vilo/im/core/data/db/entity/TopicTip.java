package caldaren.vilo.im.core.data.db.entity;

import re.vilo.framework.db.entity.BaseEntity;

/**
 * Row of the topic_tips table; tip maps to a UNIQUE column.
 */
public class TopicTip extends BaseEntity {
    private String tip;
    private int tipType;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getTipType() {
        return tipType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }
}
