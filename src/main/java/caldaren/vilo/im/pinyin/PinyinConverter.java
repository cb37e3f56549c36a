/*
 * Converts single Chinese characters to pinyin strings using packed lookup tables. toPinyin first
 * calls isChinese, which accepts U+4E00 to U+9FA5 when the table index is nonzero, and also
 * accepts U+3007. getPinyinIndex then picks one of three 7000-entry tables, readPinyinCode
 * rebuilds a 9-bit index, and PinyinTable.pinyins turns that index into text.
 */
package caldaren.vilo.im.pinyin;

/**
 * 汉字转拼音
 */
public final class PinyinConverter
{
    
    /**
     * 单个汉字转拼音
     */
    public static String toPinyin(char ch)
    {
        if (isChinese(ch))
        {
            // Handled before the table lookup because U+3007 lies below U+4E00 and would give a
            // negative offset.
            if(ch=='〇'){
                return "LING";
            }else{
                return PinyinTable.pinyins[getPinyinIndex(ch)];
            }
        }
        else
        {
            return String.valueOf(ch);
        }
    }
    
    /**
     * 是否汉字
     */
    public static boolean isChinese(char ch)
    {
        return ((ch >= '\u4e00' && ch <= '\u9fa5' && getPinyinIndex(ch)>0) || '\u3007' == ch);
    }
    
    /**
     * 获取汉语拼音在拼音表中定位的索引值
     */
    private static int getPinyinIndex(char ch)
    {
        // 19968 is 0x4E00. Example: U+9FA5 (40869) gives 20901, which falls into the third table
        // at position 6901.
        int i = (int)ch - 19968;
        
        if (i >= 0 && i < 7000)
        {
            return readPinyinCode(PinyinCodes4E00.highBits, PinyinCodes4E00.lowBytes, i);
        }
        else if (i >= 7000 && i < 14000)
        {
            return readPinyinCode(PinyinCodes6958.highBits, PinyinCodes6958.lowBytes, i - 7000);
        }
        else
        {
            return readPinyinCode(PinyinCodes84B0.highBits, PinyinCodes84B0.lowBytes, i - 14000);
        }

    }
    
    /**
     * 读取拼音索引值并进行标记处理
     */
    private static short readPinyinCode(byte[] indexs, byte[] values,
            int indexDef)
    {

        // Each high-bit byte covers 8 entries. For example, index 10 reads values[10] and mask 2
        // of indexs[1], so the result ranges from 0 to 511.
        int codeIndex = indexDef / 8;
        int valueIndex = indexDef % 8;

        // unsigned
        short val = (short)(values[indexDef] & 0xFF);

        if ((indexs[codeIndex] & PinyinTable.bitMasks[valueIndex]) != 0)
        {
            // 第九位
            val |= 0x100;
        }

        return val;
    }
}
