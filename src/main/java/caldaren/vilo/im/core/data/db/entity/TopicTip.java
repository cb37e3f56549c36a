/*
 * Plain bean for one row of topic_tips: tip holds the text and tipType its numeric kind, both read
 * and written by TopicTipDao.
 */
package caldaren.vilo.im.core.data.db.entity;

import re.vilo.framework.data.bean.BaseBean;

public class TopicTip extends BaseBean {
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
