package io.objectbox.a;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class d extends Table {
    /**
     * Reserves 8 field slots, and slots 0 through 7 all have setters. Offsets passed in must be
     * created before this call.
     */
    public static void a(FlatBufferBuilder builder) {
        builder.startTable(8);
    }

    public static void a(FlatBufferBuilder builder, int metaOffset) {
        builder.addStruct(0, metaOffset, 0);
    }

    public static void b(FlatBufferBuilder builder, int keyOffset) {
        builder.addOffset(1, keyOffset, 0);
    }

    /**
     * The cast keeps only the low 16 bits, so 0x12345 is stored as 0x2345. A value of 0 is omitted
     * as the default.
     */
    public static void c(FlatBufferBuilder builder, int shortFlags) {
        builder.addShort(2, (short) shortFlags, 0);
    }

    /**
     * count is cast to int, so values above the int range wrap.
     */
    public static void a(FlatBufferBuilder builder, long count) {
        builder.addInt(3, (int) count, 0);
    }

    /**
     * Like field 0, this struct must be written immediately before it is added.
     */
    public static void d(FlatBufferBuilder builder, int rangeOffset) {
        builder.addStruct(4, rangeOffset, 0);
    }

    public static void e(FlatBufferBuilder builder, int itemsOffset) {
        builder.addOffset(5, itemsOffset, 0);
    }

    public static void f(FlatBufferBuilder builder, int namesOffset) {
        builder.addOffset(6, namesOffset, 0);
    }

    public static void g(FlatBufferBuilder builder, int extrasOffset) {
        builder.addOffset(7, extrasOffset, 0);
    }

    public static int b(FlatBufferBuilder builder) {
        return builder.endTable();
    }
}
