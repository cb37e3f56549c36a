package caldaren.vilo.im.pinyin;

/**
 * Pinyin indexes of the 7000 ideographs from U+4E00 (see PinyinTable).
 */
public final class PinyinCodes4E00 {
    private static final byte[][] codes = PinyinTable.slice(0, 7000);

    /**
     * Bit n of highBits[k] is bit 8 of the index of character 8k + n.
     */
    public static final byte[] highBits = codes[0];

    public static final byte[] lowBytes = codes[1];

    private PinyinCodes4E00() {
    }
}
