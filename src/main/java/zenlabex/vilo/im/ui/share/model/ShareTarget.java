/*
 * Plain holder pairing a share type with its icon and label resource ids.
 */
package zenlabex.vilo.im.ui.share.model;

public class ShareTarget {

    public int type;
    public int iconRes;
    public int labelRes;

    public ShareTarget(int type, int iconRes, int labelRes) {
        this.type = type;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }
}
