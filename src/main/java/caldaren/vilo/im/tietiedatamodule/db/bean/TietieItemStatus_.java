/*
 * Static ObjectBox metadata for TietieItemStatus: the entity ID and name, every property with its
 * ordinal, ID and type, and shared ID-getter and cursor-factory instances. TietieItemStatusCursor
 * reads the property IDs from here when writing. The EntityInfo methods return these constants, so
 * a single __INSTANCE serves all callers.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Properties for entity "TietieItemStatus". Can be used for QueryBuilder and for referencing DB names.
 */
public final class TietieItemStatus_ implements EntityInfo<TietieItemStatus> {

    public static final io.objectbox.internal.CursorFactory<TietieItemStatus> __CURSOR_FACTORY = new TietieItemStatusCursorFactory();

    /**
     * A single shared getter, also used by TietieItemStatusCursor to read the ID during put.
     */
    static final TietieItemStatusIdGetter __ID_GETTER = new TietieItemStatusIdGetter();

    public final static TietieItemStatus_ __INSTANCE = new TietieItemStatus_();

    /**
     * Arguments are ordinal, property ID, Java type and name. The ordinal must match the
     * property's position in __ALL_PROPERTIES.
     */
    public final static Property mDownStatus = new Property(0, 2, int.class, "mDownStatus");

    public final static Property isSaveAsset = new Property(1, 3, int.class, "isSaveAsset");

    public final static Property mExpired = new Property(2, 4, int.class, "mExpired");

    public final static Property mDelete = new Property(3, 5, boolean.class, "mDelete");

    public final static Property mDownloadProgress = new Property(4, 6, float.class, "mDownloadProgress");

    public final static Property mDownLoadSeq = new Property(5, 7, long.class, "mDownLoadSeq");

    public final static Property itemConten = new Property(6, 8, String.class, "itemConten");

    public final static Property groupId = new Property(7, 9, int.class, "groupId");

    /**
     * The true flag marks itemId as the ID property, which __ID_PROPERTY also points to.
     */
    public final static Property itemId = new Property(8, 10, long.class, "itemId", true, "itemId");

    /**
     * Listed in ordinal order 0 through 8, so each Property's ordinal is its index here.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            mDownStatus,
            isSaveAsset,
            mExpired,
            mDelete,
            mDownloadProgress,
            mDownLoadSeq,
            itemConten,
            groupId,
            itemId
    };

    public final static Property __ID_PROPERTY = itemId;

    @Override
    public Class<TietieItemStatus> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /** Link to {@link #getEntityClass()}. */
    public static final Class<TietieItemStatus> __ENTITY_CLASS = TietieItemStatus.class;

    /**
     * Entity ID 3 must match this entity's ID in the ObjectBox model, or lookups resolve to the
     * wrong entity.
     */
    public static final int __ENTITY_ID = 3;
    public static final String __DB_NAME = "TietieItemStatus";
    public static final String __ENTITY_NAME = "TietieItemStatus";

    @Override
    public io.objectbox.internal.IdGetter<TietieItemStatus> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<TietieItemStatus> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }
}
