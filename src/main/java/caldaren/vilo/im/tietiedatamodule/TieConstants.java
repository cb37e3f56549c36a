/*
 * Holds fixed group ids. getGroupIdForEnv returns the debug id when AppConfig.isTest is set and
 * the release id otherwise, and the other two getters each return a fixed id.
 */
package caldaren.vilo.im.tietiedatamodule;

import caldaren.vilo.im.storage.AppConfig;

/**
 * 固定的关键目录Id记录
 */
public class TieConstants {



    /**
     * 预发布
     */
    public static final Integer ID_PRIMARY = 22005;
    /**
     * 最新版本
     */
    public static final Integer ID_RELEASE =  17106;
    /**
     * 本地索引调试
     */
    public static final Integer ID_DEBUG = 17104;


    public static int getGroupIdForEnv() {
        // ID_PRIMARY is never returned here; only the test flag decides between the debug id and
        // the release id.
        if (AppConfig.isTest) {
            return  ID_DEBUG;
        }else {
            return ID_RELEASE;
        }
    }

    /**
     *  保存分类专门施放的位置
     */
    public static int getFilterGroupId(){
        return 17092;
    }

    public static int getHotGroupId(){
        return 17102;
    }

}
