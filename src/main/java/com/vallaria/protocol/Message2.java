/*
 * Supplies the shared wire helpers that the message classes call from their readBytes and
 * writeBytes overrides, which are empty hooks here. Scalars are written raw. Strings, byte arrays
 * and nested messages carry a 4-byte length prefix, where -1 stands for null. A nested message is
 * written in place and its prefix is filled in afterwards. On reading, exactly that many bytes are
 * copied into a separate buffer, so the inner decoder cannot run past its own bytes.
 */
package com.vallaria.protocol;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Base codec: every multi-byte value uses the buffer's current byte order, and readMessage
 * carries that order into the nested buffer.
 */
public class Message2 {
    /**
     * Subclass constructors size this array and use one slot per field; on a plain Message2 it
     * stays null.
     */
    protected boolean[] presenceFlags = null;
    // Flags of the packets that keep their own fields apart from the header's presenceFlags.
    protected boolean[] presence = null;

    public void readBytes(ByteBuffer buf) throws _Exception {
    }

    public void writeBytes(ByteBuffer buf) throws _Exception {
    }

    /**
     * Joins the method name and field name into a message such as "UserInfoVersion.readBytes():
     * missing field uid".
     */
    public static final void throwMissingField(String mn, String fn) throws _Exception {
        throw new _Exception(mn + ": missing field " + fn);
    }

    public static final void reportMissingField(String mn, String fn) throws _Exception {
        throwMissingField(mn, fn);
    }

    public static final void writeBool(ByteBuffer buffer, boolean b) {
        buffer.put((byte) (b ? 1 : 0));
    }

    public static final void writeInt(ByteBuffer buffer, int b) {
        buffer.putInt(b);
    }

    public static final void writeLong(ByteBuffer buffer, long b) {
        buffer.putLong(b);
    }

    public static final void writeDouble(ByteBuffer buffer, double b) {
        buffer.putDouble(b);
    }

    public static final void writeString(ByteBuffer buffer, String s) {
        if (s == null) {
            buffer.putInt(-1);
            return;
        }
        // getBytes here and new String in readString both use the platform default charset, so
        // text round-trips only when writer and reader share that charset.
        var bytes = s.getBytes();
        buffer.putInt(bytes.length);
        buffer.put(bytes);
    }

    public static final void writeByteArray(ByteBuffer buffer, byte[] b) {
        if (b == null) {
            buffer.putInt(-1);
            return;
        }
        buffer.putInt(b.length);
        buffer.put(b);
    }

    public static final void writeMessage(ByteBuffer buffer, Message2 msg) throws _Exception {
        if (msg == null) {
            buffer.putInt(-1);
            return;
        }
        // Example: with p at 10 and a 12-byte body, q is 26, and the prefix stored at offset 10 is
        // 26 - 10 - 4 = 12.
        int p = buffer.position();
        buffer.putInt(0);
        msg.writeBytes(buffer);
        int q = buffer.position();
        // back-fill the length prefix reserved above
        buffer.putInt(p, q - p - 4);
        ((Buffer) buffer).position(q);
    }

    public static final boolean readBool(ByteBuffer buffer) {
        // Any nonzero byte is true, not only the 1 that writeBool emits.
        return (buffer.get() != 0);
    }

    public static final int readInt(ByteBuffer buffer) {
        return buffer.getInt();
    }

    public static final long readLong(ByteBuffer buffer) {
        return buffer.getLong();
    }

    public static final double readDouble(ByteBuffer buffer) {
        return buffer.getDouble();
    }

    public static final String readString(ByteBuffer buffer) {
        int len = buffer.getInt();
        if (len < 0) {
            return null;
        }
        // The check runs before allocating, so a corrupt length larger than what is left fails
        // with BufferUnderflowException rather than creating a large array.
        checkRemaining(buffer, len);
        var bytes = new byte[len];
        buffer.get(bytes, 0, len);
        return new String(bytes);
    }

    public static final byte[] readByteArray(ByteBuffer buffer) {
        int len = buffer.getInt();
        if (len < 0) {
            return null;
        }
        checkRemaining(buffer, len);
        var bytes = new byte[len];
        buffer.get(bytes, 0, len);
        return bytes;
    }

    public static final Message2 readMessage(ByteBuffer buffer, Message2 msg) throws _Exception {
        // A negative length returns null and leaves msg unread; callers that cast and store the
        // result then store null.
        int len = buffer.getInt();
        if (len < 0) {
            return null;
        }
        checkRemaining(buffer, len);
        var bytes = new byte[len];
        // Exactly len bytes leave the outer buffer even if msg reads fewer, which keeps the outer
        // position aligned with the next field.
        buffer.get(bytes, 0, len);
        var m = ByteBuffer.wrap(bytes);
        // The wrapped buffer defaults to big-endian; setting it makes nested decoding use the
        // outer buffer's order, matching how writeMessage encoded it.
        m.order(buffer.order());
        msg.readBytes(m);
        return msg;
    }

    private static void checkRemaining(ByteBuffer buffer, int len) {
        // len is non-negative here, because every caller returns early on a negative length.
        if (len > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
    }


}
