/*
 * Write-side helpers for a ModelProperty table, filled between startModelProperty and
 * endModelProperty across eight slots. String offsets must be created before the start call; each
 * IdUid struct goes in right before addId or addIndexId, since those write it inline.
 */
package io.objectbox.model;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ModelProperty extends Table {
    public static void startModelProperty(FlatBufferBuilder builder) {
        builder.startTable(8);
    }

    public static void addId(FlatBufferBuilder builder, int idOffset) {
        builder.addStruct(0, idOffset, 0);
    }

    public static void addName(FlatBufferBuilder builder, int nameOffset) {
        builder.addOffset(1, nameOffset, 0);
    }

    public static void addType(FlatBufferBuilder builder, int type) {
        // type is cast to short, so values outside -32768 to 32767 wrap, and a type of 0 is
        // omitted as the default.
        builder.addShort(2, (short) type, 0);
    }

    /**
     * flags is cast to int, so values above the int range wrap.
     */
    public static void addFlags(FlatBufferBuilder builder, long flags) {
        builder.addInt(3, (int) flags, 0);
    }

    public static void addIndexId(FlatBufferBuilder builder, int indexIdOffset) {
        builder.addStruct(4, indexIdOffset, 0);
    }

    public static void addTargetEntity(FlatBufferBuilder builder, int targetEntityOffset) {
        // Along with the other offset-based add methods, 0 is the default, so passing 0 leaves the
        // field out.
        builder.addOffset(5, targetEntityOffset, 0);
    }

    public static void addVirtualTarget(FlatBufferBuilder builder, int virtualTargetOffset) {
        builder.addOffset(6, virtualTargetOffset, 0);
    }

    public static void addNameSecondary(FlatBufferBuilder builder, int nameSecondaryOffset) {
        builder.addOffset(7, nameSecondaryOffset, 0);
    }

    public static int endModelProperty(FlatBufferBuilder builder) {
        return builder.endTable();
    }
}
