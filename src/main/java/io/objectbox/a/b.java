package io.objectbox.a;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class b extends Table {
    /**
     * Reserves 8 field slots, and slot 6 is never set here. Strings and vectors must be created
     * before this call, since objects cannot nest while one is open.
     */
    public static void a(FlatBufferBuilder builder) {
        builder.startTable(8);
    }

    /**
     * The long is cast to int, so only its low 32 bits are stored. A value equal to the default 0
     * is omitted.
     */
    public static void a(FlatBufferBuilder builder, long value) {
        builder.addInt(0, (int) value, 0);
    }

    public static void a(FlatBufferBuilder builder, int nameOffset) {
        builder.addOffset(1, nameOffset, 0);
    }

    public static void b(FlatBufferBuilder builder, long timestamp) {
        builder.addLong(2, timestamp, 0L);
    }

    public static void b(FlatBufferBuilder builder, int dataOffset) {
        builder.addOffset(3, dataOffset, 0);
    }

    /**
     * Structs are stored inline and must be written immediately before being added to the open
     * object.
     */
    public static void c(FlatBufferBuilder builder, int positionOffset) {
        builder.addStruct(4, positionOffset, 0);
    }

    public static void d(FlatBufferBuilder builder, int boundsOffset) {
        builder.addStruct(5, boundsOffset, 0);
    }

    public static void e(FlatBufferBuilder builder, int extraOffset) {
        builder.addStruct(7, extraOffset, 0);
    }

    public static int b(FlatBufferBuilder builder) {
        return builder.endTable();
    }
}
