/*
 * Plain holder for a share's title and local video or image path.
 */
package zenlabex.vilo.im.logic.thirdparty.messenger;

public class MessengerShareData {
    public String title;
    public String videoPath;
    public String imagePath;
}
