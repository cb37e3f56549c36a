/*
 * Write-side helpers for a Model FlatBuffers table: call startModel, then the add methods, then
 * endModel for the table offset. Strings and vectors must be built before startModel, while an
 * IdUid struct must be created with createIdUid right before its addLast call, since addStruct
 * only takes the struct just written. Slot 6 is reserved but no method writes it.
 */
package io.objectbox.model;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class Model extends Table {
    public static void startModel(FlatBufferBuilder builder) {
        builder.startTable(8);
    }

    public static void addModelVersion(FlatBufferBuilder builder, long modelVersion) {
        // The version is cast to int, and a value equal to the default 0 is left out of the table.
        builder.addInt(0, (int) modelVersion, 0);
    }

    public static void addName(FlatBufferBuilder builder, int nameOffset) {
        builder.addOffset(1, nameOffset, 0);
    }

    public static void addVersion(FlatBufferBuilder builder, long version) {
        // Unlike modelVersion, this one keeps all 64 bits.
        builder.addLong(2, version, 0L);
    }

    public static void addEntities(FlatBufferBuilder builder, int entitiesOffset) {
        builder.addOffset(3, entitiesOffset, 0);
    }

    public static void addLastEntityId(FlatBufferBuilder builder, int lastEntityIdOffset) {
        builder.addStruct(4, lastEntityIdOffset, 0);
    }

    public static void addLastIndexId(FlatBufferBuilder builder, int lastIndexIdOffset) {
        builder.addStruct(5, lastIndexIdOffset, 0);
    }

    public static void addLastRelationId(FlatBufferBuilder builder, int lastRelationIdOffset) {
        builder.addStruct(7, lastRelationIdOffset, 0);
    }

    public static int endModel(FlatBufferBuilder builder) {
        return builder.endTable();
    }
}
