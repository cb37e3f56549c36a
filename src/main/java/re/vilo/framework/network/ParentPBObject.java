/*
 * Extends the protocol-buffer base object with cache periods in milliseconds and a success check
 * that accepts both OK and PARSE_OK. It also adds a class-name cache key, error logging after a
 * failed parse and a char-to-byte helper.
 */
package re.vilo.framework.network;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.http.BaseProtocBufObject;
import re.vilo.framework.utils.StringUtils;

/**
 * Responsibility for the parsing a.proto message.<br/>
 *
 */
public class ParentPBObject extends BaseProtocBufObject {

    public static final int CACHE_TIME_NONE = 0;

    public static final int CACHE_TIME_TEN_SECONDS = 10 * 1000;

    public static final int CACHE_TIME_TEN_MINS = 10 * 60 * 1000;

    public static final int CACHE_TIME_HALF_AN_HOUR = 30 * 60 * 1000;

    public static final int CACHE_TIME_AN_HOUR = 60 * 60 * 1000;

    public static final int CACHE_TIME_TWO_HOUR = 2 * 60 * 60 * 1000;

    public static final int CACHE_TIME_SIX_HOUR = 6 * 60 * 60 * 1000;

    public static final int CACHE_TIME_A_DAY = 24 * 60 * 60 * 1000;

    /**
     * With this negative period, DataAcquirer drops the stored entry before reading, and
     * OkHttpProvider turns -1 into a forced network fetch.
     */
    public static final int CACHE_TIME_FORCE_UPDATE_DATA = -1;

    public final String TAG = getClass().getSimpleName();

    /**
     * to judge whether the object was parsed successfully.
     */
    public boolean isParseOk() {
        return mErrorCode == PARSE_OK || mErrorCode == OK;
    }


    @Override
    public String getKey() {
        return this.getClass().getName();
    }

    @Override
    public void parseLog() {
        if (!isParseOk()) {
            Logger.catchError(TAG, "parse error:" + getErrorCode());
        }
    }

    /**
     * converts every char of the string to one byte, or returns null for an empty string.
     */
    public byte[] getBytes(String str) {
        if (!StringUtils.isEmpty(str)) {
            byte[] bytes = new byte[str.length()];

            for (int c = 0; c < str.length(); c++) {
                // The cast keeps only the low 8 bits of each char, so 'A' (65) stays 65 while
                // U+0141 (321) also becomes 65.
                bytes[c] = (byte) str.charAt(c);
            }
            return bytes;
        }
        return null;
    }

}
