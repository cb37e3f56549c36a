/*
 * Write-side helpers for a ModelEntity table, called as startModelEntity, then the add methods,
 * then endModelEntity. Name and vector offsets must exist before the start call, while each IdUid
 * struct is created just before its addId or addLastPropertyId call. Seven slots are reserved, but
 * only slots 0 to 5 are written.
 */
package io.objectbox.model;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ModelEntity extends Table {
    public static void startModelEntity(FlatBufferBuilder builder) {
        builder.startTable(7);
    }

    public static void addId(FlatBufferBuilder builder, int idOffset) {
        builder.addStruct(0, idOffset, 0);
    }

    public static void addName(FlatBufferBuilder builder, int nameOffset) {
        builder.addOffset(1, nameOffset, 0);
    }

    public static void addProperties(FlatBufferBuilder builder, int propertiesOffset) {
        builder.addOffset(2, propertiesOffset, 0);
    }

    public static void addLastPropertyId(FlatBufferBuilder builder, int lastPropertyIdOffset) {
        builder.addStruct(3, lastPropertyIdOffset, 0);
    }

    public static void addRelations(FlatBufferBuilder builder, int relationsOffset) {
        builder.addOffset(4, relationsOffset, 0);
    }

    public static void addFlags(FlatBufferBuilder builder, long flags) {
        // flags is cast to int, so only its low 32 bits are kept.
        builder.addInt(5, (int) flags, 0);
    }

    public static int endModelEntity(FlatBufferBuilder builder) {
        return builder.endTable();
    }
}
