package io.objectbox.a;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

public final class a extends Struct {
    /**
     * The builder writes back to front, so putting b2 first places it at offset 8. Four pad bytes
     * follow, then the low 32 bits of b1 at offset 0, in a 16-byte struct aligned to 8.
     */
    public static int a(FlatBufferBuilder builder, long b1, long b2) {
        builder.prep(8, 16);
        builder.putLong(b2);
        builder.pad(4);
        builder.putInt((int) b1);
        return builder.offset();
    }
}
