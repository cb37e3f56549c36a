/*
 * Holds fixed lists of type ids and reads the music name from a filter item. getMusicName looks at
 * the ext config only for ext types 2 and 3. It returns an empty string for other types, for a
 * missing config, or when the music value fails CaldaRenUtil.isValid.
 */
package zenlabex.vilo.im.ui.camera.capture;

import caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext.FilterExtCfg;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.logging.Logger;

public class NewPlayTieConstant {
    private static Integer[] typeIdsA = {8, 9, 10, 11};
    private static Integer[] typeIdsB = {648, 646, 645};
    private static Integer[] typeIdsC = {647, 664, 663, 702,10002,10003,10005};
    private static Integer[] typeIdsD = {651, 441, 653, 442, 443,10001,10004};

    public static String getMusicName(TieTieItem2 ttItem){
        if (ttItem.getExt_type() == 2 || ttItem.getExt_type() == 3) {
            FilterExtCfg extCfg = ttItem.getExtCfg();
            if (extCfg != null && CaldaRenUtil.isValid((Object) extCfg.getMusic())){
                return extCfg.getMusic();
            }
            Logger.catchInfo("NewPlayTieConstant","ttItem.getExtCfg() is null");
        }
        return "";
    }
}
