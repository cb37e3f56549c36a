/*
 * Plain mutable holder for a Weibo user's profile, token and avatar values, with no behaviour.
 */
package zenlabex.vilo.im.logic.thirdparty.weibo;

import android.graphics.Bitmap;

public class WeiboUserInfo {
    public String avatarUrl;
    public String accessToken;
    public String gender;
    public String nickname;
    public String openId;
    public Bitmap avatarBitmap;
    public String uid;
}
