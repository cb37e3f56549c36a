/*
 * Converts between a short and a two-byte array in either byte order, with overloads that default
 * to the platform's native order. The shared instance is created on the first getInstance call.
 */
package com.vallaria.common.util;

import java.nio.ByteOrder;

// 大于1个字节为小数需要区分大小端。
public class BytesTransUtil {
    private String TAG = "BytesTransUtil";

    private static BytesTransUtil instance;
    private BytesTransUtil() {}

    public static BytesTransUtil getInstance() {
        if (instance == null) {
            instance = new BytesTransUtil();
        }
        return instance;
    }

    public boolean isBigEndian() {
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bytes are taken from n low byte first and placed from the end for big-endian or from the
     * start for little-endian, so 0x1234 gives {0x12,0x34} or {0x34,0x12}.
     */
    public byte[] shortToBytes(short n, boolean bigEndian) {
        byte[] dest = new byte[2];
        if (bigEndian) {
            // 高字段在前， 对大端来说是高位在前。
            for (int i = dest.length - 1; i >= 0; i--) {
                dest[i] = (byte) (n & 0xFF);
                n >>= 8;
            }
        } else {
            // 小字段在前， 对小端来说是低位在前
            for (int i = 0; i < dest.length; i++) {
                dest[i] = (byte) (n & 0xFF);
                n >>= 8;
            }
        }
        return dest;
    }

    /**
     * Accepts zero to two bytes and throws on null or longer input, masking each byte to unsigned
     * before shifting it in. An empty array gives 0, and a single byte gives that byte's value in
     * either order.
     */
    public short bytesToShort(byte[] bytes, boolean bigEndian) {
        if (bytes == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        int n = 0;
        int b = 2;
        if (bytes.length > b) {
            throw new IllegalArgumentException("byte array size > " + b + " !");
        }
        if (bigEndian) {
            // 高字段在前， 对大端来说是高位在前。
            for (int i = 0; i < bytes.length; i++) {
                n <<= 8;
                n |= (bytes[i] & 0xFF);
            }
        } else {
            // 小字段在前，对小端来说是低位在前
            for (int i = bytes.length - 1; i >= 0; i--) {
                n <<= 8;
                n |= (bytes[i] & 0xFF);
            }
        }
        return (short) n;
    }


    public byte[] shortToBytes(short n) {
        return shortToBytes(n, isBigEndian());
    }

    public short bytesToShort(byte[] bytes) {
        return bytesToShort(bytes, isBigEndian());
    }

}
