/*
 * Holds one QQ account's profile and session values and copies them to and from SharedPrefs. Each
 * key is a fixed prefix plus a slot index. loadAccount sets the slot and reads every field, and
 * saveAccount writes them back to that same slot.
 */
package zenlabex.vilo.im.logic.thirdparty.qq;

import caldaren.vilo.im.core.config.SharedPrefs;

public class QQAccount {

    public String nickname;
    public int gender;
    public String accessToken;
    public long expireTime;
    public String openId;
    public long lastLoginTime;
    public String portraitUrl;
    /**
     * Slot suffix for the keys; QQLoginManager loads slot -1, which gives keys such as
     * qq_openid-1.
     */
    public int index = 0;

    public void loadAccount(int index) {
        this.index = index;

        // String fields missing from storage all get the same fixed default string, not null.
        nickname = SharedPrefs.getString("qq_account_name"  + this.index,"+T-23==53-X7-+YuRG");
        gender = SharedPrefs.getInt("qq_account_sex"  + this.index, -1);
        portraitUrl = SharedPrefs.getString("qq_account_portrait" + this.index ,"+T-23==53-X7-+YuRG");
        openId = SharedPrefs.getString("qq_openid" + this.index,"+T-23==53-X7-+YuRG");
        // Missing numbers come back as -1, and so does gender above.
        expireTime = SharedPrefs.getLong("qq_expires_in" + this.index, Long.valueOf(-1L));
        lastLoginTime = SharedPrefs.getLong("qq_last_time" + this.index, Long.valueOf(-1L));
        accessToken = SharedPrefs.getString("qq_access_token" + this.index, "+T-23==53-X7-+YuRG");
    }

    public void saveAccount() {
        saveAccountAt(this.index);
    }

    /**
     * Writes to the given slot without changing this.index.
     */
    public void saveAccountAt(int index) {
        SharedPrefs.putString("qq_account_name" + index, nickname);
        SharedPrefs.putInt("qq_account_sex" + index, gender);
        SharedPrefs.putString("qq_account_portrait" + index, portraitUrl);
        SharedPrefs.putString("qq_openid" + index, openId);
        SharedPrefs.putLong("qq_expires_in" + index, expireTime);
        SharedPrefs.putLong("qq_last_time" + index, lastLoginTime);
        SharedPrefs.putString("qq_access_token" + index, accessToken);
    }

    public QQAccount() {
    }
}
