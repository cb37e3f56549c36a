// Stand-in for ObjectBox 1.x io.objectbox.ModelBuilder: records the entities and properties of the generated model and
// writes them as the FlatBuffers model (io.objectbox.model holds its IdUid, Model, ModelEntity, ModelProperty).
package io.objectbox;

import com.google.flatbuffers.FlatBufferBuilder;
import io.objectbox.model.IdUid;
import io.objectbox.model.Model;
import io.objectbox.model.ModelEntity;
import io.objectbox.model.ModelProperty;

import java.util.ArrayList;
import java.util.List;

public class ModelBuilder {
    private static final long MODEL_VERSION = 2;

    private final List<EntityBuilder> entities = new ArrayList<>();
    private final long[] lastEntity = new long[2];
    private final long[] lastIndex = new long[2];
    private final long[] lastRelation = new long[2];

    public ModelBuilder lastEntityId(int id, long uid) {
        lastEntity[0] = id;
        lastEntity[1] = uid;
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        lastIndex[0] = id;
        lastIndex[1] = uid;
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        lastRelation[0] = id;
        lastRelation[1] = uid;
        return this;
    }

    public EntityBuilder entity(String name) {
        EntityBuilder entity = new EntityBuilder(name);
        entities.add(entity);
        return entity;
    }

    /**
     * This stub's in-memory BoxStore never reads these bytes; BoxStoreBuilder only checks them for
     * null.
     */
    public byte[] build() {
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int nameOffset = fbb.createString("default");
        int[] entityOffsets = new int[entities.size()];
        for (int i = 0; i < entityOffsets.length; i++) {
            entityOffsets[i] = entities.get(i).write(fbb);
        }
        int entitiesOffset = vector(fbb, entityOffsets);
        Model.startModel(fbb);
        Model.addModelVersion(fbb, MODEL_VERSION);
        Model.addName(fbb, nameOffset);
        Model.addVersion(fbb, 1L);
        Model.addEntities(fbb, entitiesOffset);
        Model.addLastEntityId(fbb, IdUid.createIdUid(fbb, lastEntity[0], lastEntity[1]));
        Model.addLastIndexId(fbb, IdUid.createIdUid(fbb, lastIndex[0], lastIndex[1]));
        Model.addLastRelationId(fbb, IdUid.createIdUid(fbb, lastRelation[0], lastRelation[1]));
        fbb.finish(Model.endModel(fbb));
        return fbb.sizedByteArray();
    }

    private static int vector(FlatBufferBuilder fbb, int[] offsets) {
        fbb.startVector(4, offsets.length, 4);
        for (int i = offsets.length - 1; i >= 0; i--) {
            fbb.addOffset(offsets[i]);
        }
        return fbb.endVector();
    }

    public class EntityBuilder {
        private final String name;
        private final List<PropertyBuilder> properties = new ArrayList<>();
        private final long[] id = new long[2];
        private final long[] lastProperty = new long[2];
        private int flags;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id[0] = id;
            this.id[1] = uid;
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            lastProperty[0] = id;
            lastProperty[1] = uid;
            return this;
        }

        public EntityBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            PropertyBuilder property = new PropertyBuilder(name, type);
            properties.add(property);
            return property;
        }

        public ModelBuilder entityDone() {
            return ModelBuilder.this;
        }

        int write(FlatBufferBuilder fbb) {
            int nameOffset = fbb.createString(name);
            int[] propertyOffsets = new int[properties.size()];
            for (int i = 0; i < propertyOffsets.length; i++) {
                propertyOffsets[i] = properties.get(i).write(fbb);
            }
            int propertiesOffset = vector(fbb, propertyOffsets);
            ModelEntity.startModelEntity(fbb);
            ModelEntity.addId(fbb, IdUid.createIdUid(fbb, id[0], id[1]));
            ModelEntity.addName(fbb, nameOffset);
            ModelEntity.addProperties(fbb, propertiesOffset);
            ModelEntity.addLastPropertyId(fbb, IdUid.createIdUid(fbb, lastProperty[0], lastProperty[1]));
            ModelEntity.addFlags(fbb, (long) flags);
            return ModelEntity.endModelEntity(fbb);
        }
    }

    public class PropertyBuilder {
        private final String name;
        private final int type;
        private final long[] id = new long[2];
        private long[] indexId;
        private int flags;

        PropertyBuilder(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public PropertyBuilder id(int id, long uid) {
            this.id[0] = id;
            this.id[1] = uid;
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            indexId = new long[]{id, uid};
            return this;
        }

        public PropertyBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        int write(FlatBufferBuilder fbb) {
            int nameOffset = fbb.createString(name);
            ModelProperty.startModelProperty(fbb);
            ModelProperty.addId(fbb, IdUid.createIdUid(fbb, id[0], id[1]));
            ModelProperty.addName(fbb, nameOffset);
            ModelProperty.addType(fbb, type);
            ModelProperty.addFlags(fbb, (long) flags);
            if (indexId != null) {
                ModelProperty.addIndexId(fbb, IdUid.createIdUid(fbb, indexId[0], indexId[1]));
            }
            return ModelProperty.endModelProperty(fbb);
        }
    }
}
