/*
 * Holds the text and file paths for one Twitter share; the text is sent only with images.
 */
package zenlabex.vilo.im.logic.thirdparty.twitter;

public class TwitterShareData {
    public String text;
    public String videoPath;
    public String imagePath;
}
