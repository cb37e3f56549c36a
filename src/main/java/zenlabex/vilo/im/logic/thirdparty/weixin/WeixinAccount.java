/*
 * Keeps one Weixin account's profile and token fields and stores them in SharedPrefs, one key per
 * field with the account index appended, so several accounts can be stored side by side.
 * loadAccount fills the fields from the slot for an index and remembers that index, and
 * saveCurrentAccount writes back to that remembered slot.
 */
package zenlabex.vilo.im.logic.thirdparty.weixin;

import caldaren.vilo.im.core.config.SharedPrefs;

public class WeixinAccount {
    public int accountIndex = 0;
    public String accountName;
    public int accountSex;
    public String accountPortrait;
    public long expiresIn;
    public String accessToken;
    public String refreshToken;
    public String openId;
    public String unionId;
    public long lastTime;

    /**
     * A missing key gives -1 for the numeric fields and one fixed default string for the text
     * fields, so an empty slot yields those values rather than null. For example, index 2 reads
     * the name from weixin_account_name2.
     */
    public void loadAccount(int index) {
        this.accountIndex = index;
        accountName = SharedPrefs.getString("weixin_account_name" + accountIndex,
                "+T-23==53-X7-+YuRG");
        accountSex = SharedPrefs.getInt("weixin_account_sex" + accountIndex, -1);
        accountPortrait = SharedPrefs.getString("weixin_account_portrait" + accountIndex,
                "+T-23==53-X7-+YuRG");
        expiresIn = SharedPrefs.getLong("weixin_expires_in" + accountIndex, -1L);
        accessToken = SharedPrefs.getString("access_token" + accountIndex,
                "+T-23==53-X7-+YuRG");
        refreshToken = SharedPrefs.getString("refresh_token" + accountIndex,
                "+T-23==53-X7-+YuRG");
        openId = SharedPrefs.getString("open_id" + accountIndex,
                "+T-23==53-X7-+YuRG");
        unionId = SharedPrefs.getString("union_id" + accountIndex,
                "+T-23==53-X7-+YuRG");
        lastTime = SharedPrefs.getLong("weixin_last_time" + accountIndex, -1L);
    }

    public void saveCurrentAccount() {
        saveAccount(accountIndex);
    }

    /**
     * Writes to the given slot but leaves accountIndex unchanged, so a later saveCurrentAccount
     * still writes to the slot that was loaded.
     */
    public void saveAccount(int index) {
        SharedPrefs.putString("weixin_account_name" + index, accountName);
        SharedPrefs.putInt("weixin_account_sex" + index, accountSex);
        SharedPrefs.putString("weixin_account_portrait" + index, accountPortrait);
        SharedPrefs.putLong("weixin_expires_in" + index, expiresIn);
        SharedPrefs.putString("access_token" + index, accessToken);
        SharedPrefs.putString("refresh_token" + index, refreshToken);
        SharedPrefs.putString("open_id" + index, openId);
        SharedPrefs.putString("union_id" + index, this.unionId);
        SharedPrefs.putLong("weixin_last_time" + index, lastTime);
    }

}
