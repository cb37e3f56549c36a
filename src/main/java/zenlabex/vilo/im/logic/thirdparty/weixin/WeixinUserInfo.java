package zenlabex.vilo.im.logic.thirdparty.weixin;

/**
 * Plain holder for profile data; nothing here fills or checks it.
 */
public class WeixinUserInfo {
    public String name;
    public String country;
    public String province;
    public String city;
    public String headImageUrl;
    public byte[] headImageBytes;
    public boolean valid;
    public boolean loggedIn;
    public String unionId;
    // What a mini-program share was asked for; the share itself names its own program and page.
    public boolean miniProgram;
    public String miniProgramUserName;
    public String miniProgramPath;
}
