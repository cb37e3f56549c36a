/*
 * Builds and hands out the paths of the three third-party account records, each a JSON file inside
 * the app's share directory. The paths are computed lazily. Each getter checks whether dirPath is
 * still unset, and if so runs initPaths, which creates the directory when it is absent and derives
 * all three paths at once.
 */
package caldaren.vilo.im.account;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.utils.FileUtils;

/**
 * 账号文件管理类，用于管理第三方平台的账号信息
 */
public class AccountFiles {
    /**
     * Stays unset until the first getter call. Each getter uses its validity to decide whether
     * initPaths must run first.
     */
    private static String dirPath;
    private static String weixinAccountPath;
    private static String weiboAccountPath;
    private static String qqAccountPath;

    /**
     * 初始化文件路径
     */
    private static void initPaths() {
        dirPath = AppDirectoryHelper.getSharePath();
        if (!FileUtils.exists(dirPath)) {
            FileUtils.ensureDir(dirPath);
        }
        
        // For example, a share path of "/data/share" gives "/data/share/weixin_account.json". The
        // other two paths follow the same pattern.
        weixinAccountPath = dirPath + "/weixin_account.json";
        weiboAccountPath = dirPath + "/weibo_account.json";
        qqAccountPath = dirPath + "/qq_account.json";
    }
    
    /**
     * 获取微信账号信息文件路径
     */
    public static String getWeixinAccountPath() {
        if (!CaldaRenUtil.isValid(dirPath)) {
            initPaths();
        }
        return weixinAccountPath;
    }
    
    /**
     * 获取微博账号信息文件路径
     */
    public static String getWeiboAccountPath() {
        if (!CaldaRenUtil.isValid(dirPath)) {
            initPaths();
        }
        return weiboAccountPath;
    }
    
    /**
     * 获取QQ账号信息文件路径
     */
    public static String getQqAccountPath() {
        if (!CaldaRenUtil.isValid(dirPath)) {
            initPaths();
        }
        return qqAccountPath;
    }
}
