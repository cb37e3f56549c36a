package caldaren.vilo.im.pinyin;

/**
 * Pinyin indexes of the 7000 ideographs from U+6958 (see PinyinTable).
 */
public final class PinyinCodes6958 {
    /**
     * Entry i is character U+6958 + i, which is table offset 7000 + i.
     */
    private static final byte[][] codes = PinyinTable.slice(7000, 7000);

    public static final byte[] highBits = codes[0];

    public static final byte[] lowBytes = codes[1];

    private PinyinCodes6958() {
    }
}
