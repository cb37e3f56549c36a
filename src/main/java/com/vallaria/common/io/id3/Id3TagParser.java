/*
 * Detects an ID3v2 header at an offset and returns how many bytes the tag spans: 10 plus the tag
 * size, or 0 when no tag is there. It also records the version byte and the extended-header and
 * footer flag bits.
 */
package com.vallaria.common.io.id3;

public final class Id3TagParser {

    private static String[] ENCODINGS = new String[] {
            "GBK",
            "UTF-16",
            "UTF-16BE",
            "UTF-8"};

    private int version;
    private boolean footerPresent;
    private int extendedHeader;

    public int parseTagSize(byte bufData[], int start) {
        int len = bufData.length - start;
        if (len < 10) {
            return 0;
        }

        if (bufData[start] == (byte) 'I' && bufData[start + 1] == (byte) 'D'
                && bufData[start + 2] == (byte) '3') {
            version = bufData[start + 3] & 0xFF;
            if (version > 2 && (bufData[start + 5] & 0x40) != 0) {
                extendedHeader = 1;
            }
            footerPresent = (bufData[start + 5] & 0x10) != 0;
            // Example: size bytes 00 00 02 01 give (2<<7)|1 = 257, so 267 is returned, and no
            // footer length is added.
            return 10 + readSyncSafeInt(bufData, start + 6);
        }

        return 0;
    }

    /**
     * Each byte contributes only its low 7 bits, so the result stays below 2^28.
     */
    private int readSyncSafeInt(byte[] bytes, int position) {
        return (bytes[position] & 0x7F) << 21 | (bytes[position + 1] & 0x7F) << 14
                | (bytes[position + 2] & 0x7F) << 7
                | bytes[position + 3] & 0x7F;
    }
}
