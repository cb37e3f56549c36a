/*
 * Plain holder for the subject, text and file paths of one Facebook share.
 */
package zenlabex.vilo.im.logic.thirdparty.facebook;

public class FacebookShareData {
    public String subject;
    public String text;
    public String videoPath;
    public String imagePath;
}
