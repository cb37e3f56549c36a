// Stand-in for the Sina Weibo 3.x SDK's VideoObject (not served). It answers as the SDK does on a phone
// without Weibo: nobody is signed in and nothing is shared.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public String h5Url;
    public int duration;
    public String defaultText;
}
