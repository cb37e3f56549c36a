package caldaren.vilo.im.pinyin;

/**
 * Pinyin indexes of the 6902 ideographs from U+84B0 (see PinyinTable).
 */
public final class PinyinCodes84B0 {
    /**
     * 14000 + 6902 = 20902, so this slice ends at U+9FA5.
     */
    private static final byte[][] codes = PinyinTable.slice(14000, 6902);

    public static final byte[] highBits = codes[0];

    public static final byte[] lowBytes = codes[1];

    private PinyinCodes84B0() {
    }
}
