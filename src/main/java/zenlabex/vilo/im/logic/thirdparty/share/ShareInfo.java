package zenlabex.vilo.im.logic.thirdparty.share;

public class ShareInfo {
    public String url;
    public String videoPath;
    public String miniProgramPath;
    public String imagePath;
    public String miniProgramUserName;
    // The uploaded cover's player url and the upload region's country code, for the mini program.
    public String thumbPath;
    public String webPageUrl;
    /**
     * Whole seconds. A value of 60 or more prints past two digits, for example "00:75".
     */
    public long duration;   // seconds, drawn on the WeChat share cover
}
