// Stand-in for the Sina Weibo 3.x SDK's ImageObject (not served). It answers as the SDK does on a phone
// without Weibo: nobody is signed in and nothing is shared.
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
    public String imagePath;
}
