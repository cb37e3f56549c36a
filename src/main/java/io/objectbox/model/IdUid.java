package io.objectbox.model;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

public final class IdUid extends Struct {
    /**
     * The builder writes back to front, so putting uid first places it at offset 8. Four pad bytes
     * follow, then the low 32 bits of id at offset 0, in a 16-byte struct aligned to 8.
     */
    public static int createIdUid(FlatBufferBuilder builder, long id, long uid) {
        builder.prep(8, 16);
        builder.putLong(uid);
        builder.pad(4);
        builder.putInt((int) id);
        // The returned offset must go straight to an addStruct call, with nothing written in
        // between.
        return builder.offset();
    }
}
