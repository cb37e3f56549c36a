/*
 * Holds the video and image file paths for one Instagram share.
 */
package zenlabex.vilo.im.logic.thirdparty.instagram;

public class InstagramShareData {
    public String videoPath;
    public String imagePath;

}
