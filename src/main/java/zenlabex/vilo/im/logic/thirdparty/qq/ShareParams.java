/*
 * Plain holder for one share request; QQActivity fills it and QQLoginManager.share reads it.
 */
package zenlabex.vilo.im.logic.thirdparty.qq;

public class ShareParams {

    public boolean toQzone;
    public String title;
    public String summary;
    public String videoUrl;
    public String imageUrl;
    public String picPath;
    public String webUrl;
}
