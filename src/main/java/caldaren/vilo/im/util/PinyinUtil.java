/*
 * Static helpers that turn Chinese text into upper-case pinyin through PinyinConverter, with fixed
 * corrections for some characters, and turn a city name into a code built on that conversion. Two
 * small geometry checks used while dragging sit alongside them. toCityCode strips suffix
 * characters, maps two regions to fixed codes and otherwise delegates to toPinyin.
 */
package caldaren.vilo.im.util;

import caldaren.vilo.im.pinyin.PinyinConverter;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

/** 
 * Description:拼音转换工具类
 */
public class PinyinUtil
{
    public static String toCityCode(String city)
    {
        // city must be non-null, since replace runs before any check; every occurrence of 区, 县 and
        // 市 is removed, not only a trailing one.
        city = city.replace("区", "");
        city = city.replace("县", "");
        city = city.replace("市", "");
        if(city.contains("香港"))
        {
            return "HONGKONG";
        }else if(city.contains("澳门"))
        {
            return "MACAO";
        }

        return PinyinUtil.toPinyin(city);
    }

    /**
     * 汉字转换为大写汉语拼音，非汉字字符被忽略
     * @param chines 汉字
     * @return 拼音
     */
    public static String toPinyin(String chines)
    {
        if(!CaldaRenUtil.isValid(chines))
        {
            return chines;
        }
        char[] charArray = chines.toCharArray();
        String pinyin = "";
        for (int i = 0; i < charArray.length; i++)
        {
            // Only chars above code 128 reach the converter, so ASCII letters, digits and spaces
            // are dropped: for "A长" only 长 is converted.
            if (charArray[i] > 128)
            {
                pinyin += PinyinConverter.toPinyin(charArray[i]);
            }
        }

        // Each correction runs only if the input holds that character, but it replaces the
        // syllable everywhere in the result. Order counts: with both 沈 and 什 present, a CHEN
        // turned into SHEN by the earlier rule becomes SHI in the later one.
        if(chines.contains("长"))
        {
            pinyin = pinyin.replace("ZHANG", "CHANG");
        }

        if(chines.contains("沈"))
        {
            pinyin = pinyin.replace("CHEN", "SHEN");
        }

        if(chines.contains("地"))
        {
            pinyin = pinyin.replace("DE", "DI");
        }

        if(chines.contains("厦"))
        {
            pinyin = pinyin.replace("SHA", "XIA");
        }

        if(chines.contains("重"))
        {
            pinyin = pinyin.replace("ZHONG", "CHONG");
        }

        if(chines.contains("都"))
        {
            pinyin = pinyin.replace("DOU", "DU");
        }

        if(chines.contains("什"))
        {
            pinyin = pinyin.replace("SHEN", "SHI");
        }

        return pinyin.toUpperCase();

    }

    /**
     * Euclidean distance computed in float and widened for the square root; for (0,0) and (3,4),
     * dx=3 and dy=4, giving 5.0.
     */
    public static double distanceBetween(float x1, float y1, float x2, float y2) 
    {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return Math.sqrt(dx*dx + dy*dy);
    }

    /**
     * Rejects a move whose new x leaves 0 to screen width or whose new centre y drops below 0;
     * there is no check on the bottom edge. For width 1080, begin x 1000 and deltaX 100, the sum
     * 1100 is above 1080, so it logs two warnings and returns false.
     */
    public static boolean isMoveValid(float mMoveBeginX, float mMoveBeginCenterY, float deltaX, float deltaY)
    {
        int width = DensityUtils.getScreenWidth();
        if(mMoveBeginX + deltaX < 0)
        {
            Logger.catchWarn("changeViewDirection", "1the can move is error, the mMoveBeginX is : " + mMoveBeginX);
            Logger.catchWarn("changeViewDirection", "1the can move is error, the deltaX is : " + deltaX);
            return false;

        }else if(mMoveBeginX + deltaX > width)
        {
            Logger.catchWarn("changeViewDirection", "2the can move is error, the mMoveBeginX is : " + mMoveBeginX);
            Logger.catchWarn("changeViewDirection", "2the can move is error, the deltaX is : " + deltaX);
            return false;
        }

        if(mMoveBeginCenterY + deltaY  < 0)
        {
            Logger.catchWarn("changeViewDirection", "3the can move is error, the mMoveBeginCenterY is : " + mMoveBeginCenterY);
            Logger.catchWarn("changeViewDirection", "3the can move is error, the deltaY is : " + deltaY);
            return false;
        }
        return true;
    }
}
