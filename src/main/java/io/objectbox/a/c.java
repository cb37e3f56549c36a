package io.objectbox.a;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class c extends Table {
    /**
     * Reserves 7 field slots, and slot 6 is never set here. Referenced strings and vectors must be
     * built before this call.
     */
    public static void a(FlatBufferBuilder builder) {
        builder.startTable(7);
    }

    public static void a(FlatBufferBuilder builder, int headerOffset) {
        // The struct must be written right before this add, because structs are stored inline.
        builder.addStruct(0, headerOffset, 0);
    }

    public static void b(FlatBufferBuilder builder, int labelOffset) {
        builder.addOffset(1, labelOffset, 0);
    }

    public static void c(FlatBufferBuilder builder, int tagsOffset) {
        builder.addOffset(2, tagsOffset, 0);
    }

    public static void d(FlatBufferBuilder builder, int originOffset) {
        builder.addStruct(3, originOffset, 0);
    }

    public static void e(FlatBufferBuilder builder, int parentOffset) {
        builder.addOffset(4, parentOffset, 0);
    }

    /**
     * Only the low 32 bits of flags are kept. A value of 0 matches the default and is left out.
     */
    public static void a(FlatBufferBuilder builder, long flags) {
        builder.addInt(5, (int) flags, 0);
    }

    public static int b(FlatBufferBuilder builder) {
        return builder.endTable();
    }
}
