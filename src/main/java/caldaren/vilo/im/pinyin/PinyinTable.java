package caldaren.vilo.im.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pinyin syllables, upper case without tones, and the 9-bit syllable index of every
 * ideograph from U+4E00 to U+9FA5 (index 0: no reading). The indexes come from pinyin4j's
 * readings, the first reading of each character, and are built once when the class loads.
 */
public final class PinyinTable {
    /**
     * Table offset i is character FIRST + i. For example, U+4E01 is offset 1.
     */
    static final int FIRST = 0x4e00;
    /**
     * 0x9FA5 - 0x4E00 + 1 = 20902 characters, which the PinyinCodes classes split as 7000 + 7000 +
     * 6902.
     */
    static final int COUNT = 0x9fa5 - FIRST + 1;

    /** Bit of a high-bit byte that carries bit 8 of the index of the n-th of its 8 characters. */
    public static final byte[] bitMasks = {1, 2, 4, 8, 16, 32, 64, (byte) 128};

    public static final String[] pinyins;

    // per character: low 8 bits of the index, and bit 8 packed eight characters to a byte
    static final byte[] lowBytes = new byte[COUNT];
    /**
     * Rounded up: (20902 + 7) / 8 = 2613 bytes, which hold 20904 bits.
     */
    static final byte[] highBits = new byte[(COUNT + 7) / 8];

    static {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        List<String> syllables = new ArrayList<>();
        Map<String, Integer> indexes = new HashMap<>();
        // The empty string takes index 0, so no syllable is ever stored at 0.
        syllables.add("");
        for (int i = 0; i < COUNT; i++) {
            String[] readings;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray((char) (FIRST + i), format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A failed lookup counts as no reading and leaves the character at index 0.
                readings = null;
            }
            if (readings == null || readings.length == 0) {
                continue;
            }
            Integer index = indexes.get(readings[0]);
            // A syllable is appended when first seen and later characters reuse its index, so
            // pinyins has no duplicates.
            if (index == null) {
                index = syllables.size();
                syllables.add(readings[0]);
                indexes.put(readings[0], index);
            }
            // The cast keeps the low 8 bits. Index 300 stores 44 here and sets the high bit: 256 +
            // 44.
            lowBytes[i] = (byte) index.intValue();
            if (index > 0xff) {
                highBits[i / 8] |= bitMasks[i % 8];
            }
        }
        pinyins = syllables.toArray(new String[0]);
    }

    private PinyinTable() {
    }

    /** count characters of the table from start, as their own lowBytes and highBits arrays. */
    static byte[][] slice(int start, int count) {
        // Copies are returned, so slices never share storage with the table.
        byte[] low = new byte[count];
        System.arraycopy(lowBytes, start, low, 0, count);
        byte[] high = new byte[(count + 7) / 8];
        // Bits are repacked one by one, so start need not be a multiple of 8. Bit i of the result
        // is bit start + i of the table.
        for (int i = 0; i < count; i++) {
            if ((highBits[(start + i) / 8] & bitMasks[(start + i) % 8]) != 0) {
                high[i / 8] |= bitMasks[i % 8];
            }
        }
        return new byte[][] {high, low};
    }
}
