/*
 * Holds one Weibo account's profile, token and timing fields and persists them through
 * SharedPrefs. Every key is a fixed prefix plus the account index, so several accounts can live in
 * separate slots. loadAccount fills the fields from a slot and remembers it, and
 * saveCurrentAccount writes them back to that same slot.
 */
package zenlabex.vilo.im.logic.thirdparty.weibo;

import caldaren.vilo.im.core.config.SharedPrefs;

public class WeiboAccount {

    /**
     * 默认账号索引
     */
    public int index = 0;

    /**
     * 帐号
     */
    public String username;

    /**
     * 有效期
     */
    public long expiresTime;
    public String portrait;
    public int sex;
    public String uid;
    public String token;

    /**
     * 账号绑定时间戳
     */
    public long lastTime;


    /**
     * @param index 帐号序号
     */
    public void loadAccount(int index) {
        // Remembered so a later saveCurrentAccount writes back to the slot just read;
        // WeiboShareManager loads slot -1, which gives keys such as weibo_token-1.
        this.index = index;

        // Each string field falls back to the same fixed literal when its key is absent, while
        // sex, expiresTime and lastTime fall back to -1.
        username = SharedPrefs.getString(
                "weibo_account_name"
                        + this.index,
                "+T-23==53-X7-+YuRG");
        sex = SharedPrefs.getInt(
                "weibo_account_sex"
                        + this.index,
                -1);
        portrait = SharedPrefs
                .getString("weibo_account_portrait"
                                + this.index,
                        "+T-23==53-X7-+YuRG");

        uid = SharedPrefs.getString(
                "weibo_uid"
                        + this.index,
                "+T-23==53-X7-+YuRG");
        token = SharedPrefs.getString(
                "weibo_token"
                        + this.index,
                "+T-23==53-X7-+YuRG");
        expiresTime = SharedPrefs.getLong(
                "weibo_expires"
                        + this.index,
                Long.valueOf(-1L));
        lastTime = SharedPrefs.getLong(
                "weibo_last_time"
                        + this.index,
                Long.valueOf(-1L));
    }

    public void saveCurrentAccount() {
        // Uses the index from the last loadAccount call, or 0 if none ran.
        saveAccount(this.index);
    }

    /**
     * Writes all seven fields under keys for the given index without changing this.index, so
     * saving to another slot leaves later saveCurrentAccount calls on the old slot.
     */
    public void saveAccount(int index) {

        SharedPrefs.putString(
                "weibo_account_name"
                        + index,
                username);
        SharedPrefs.putInt(
                "weibo_account_sex"
                        + index,
                sex);
        SharedPrefs.putString(
                "weibo_account_portrait"
                        + index,
                portrait);

        SharedPrefs.putString(
                "weibo_uid"
                        + index,
                uid);
        SharedPrefs.putString(
                "weibo_token"
                        + index,
                token);
        SharedPrefs.putLong(
                "weibo_expires"
                        + index,
                expiresTime);

        SharedPrefs.putLong(
                "weibo_last_time"
                        + index,
                lastTime);

    }
}
