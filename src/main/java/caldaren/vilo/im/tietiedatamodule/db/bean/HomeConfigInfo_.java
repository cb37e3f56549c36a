/*
 * Describes how HomeConfigInfo is stored in ObjectBox: its entity name and id, the cursor factory
 * and id getter, and one Property per stored field. Queries and lookups refer to these Property
 * constants. __ALL_PROPERTIES lists them in ordinal order, and each Property's first constructor
 * argument equals its index there. Every EntityInfo method returns one of these static constants,
 * so all callers share the same objects and nothing is computed per call.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "HomeConfigInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class HomeConfigInfo_ implements EntityInfo<HomeConfigInfo> {

    public static final String __ENTITY_NAME = "HomeConfigInfo";

    public static final String __DB_NAME = "HomeConfigInfo";

    /**
     * Numeric entity id in the ObjectBox model. It keeps this entity apart from the others in the
     * same store; TieTieItem2 uses 1.
     */
    public static final int __ENTITY_ID = 4;

    public static final Class<HomeConfigInfo> __ENTITY_CLASS = HomeConfigInfo.class;

    public static final CursorFactory<HomeConfigInfo> __CURSOR_FACTORY = new HomeConfigInfoCursorFactory();

    static final HomeConfigInfoIdGetter __ID_GETTER = new HomeConfigInfoIdGetter();

    public final static HomeConfigInfo_ __INSTANCE = new HomeConfigInfo_();

    /**
     * The arguments are ordinal, model property id, Java type and name. The trailing true marks
     * this long as the primary key, and the last argument is its column name in the database.
     */
    public final static Property id = new Property(0, 1, long.class, "id", true, "id");

    public final static Property api_version = new Property(1, 2, int.class, "api_version");

    public final static Property system = new Property(2, 3, String.class, "system");

    /**
     * From here the model ids no longer follow the ordinals: ordinal 3 has id 15, and ordinal 7
     * has id 4. Ids 1 to 21 are each used once. Any edit must keep each id paired with its field,
     * because cursor writes pass the id, not the ordinal, to the store, as TieTieItem2Cursor does
     * with its own ids.
     */
    public final static Property name = new Property(3, 15, String.class, "name");

    public final static Property l_zh_name = new Property(4, 16, String.class, "l_zh_name");

    public final static Property l_id_name = new Property(5, 17, String.class, "l_id_name");

    public final static Property name_background_color = new Property(6, 18, String.class, "name_background_color");

    public final static Property language = new Property(7, 4, String.class, "language");

    public final static Property app_version_in = new Property(8, 5, String.class, "app_version_in");

    public final static Property is_native = new Property(9, 6, int.class, "is_native");

    public final static Property background = new Property(10, 7, String.class, "background");

    public final static Property background_video = new Property(11, 19, String.class, "background_video");

    public final static Property background_desc = new Property(12, 8, String.class, "background_desc");

    public final static Property l_zh_background_desc = new Property(13, 9, String.class, "l_zh_background_desc");

    public final static Property l_id_background_desc = new Property(14, 10, String.class, "l_id_background_desc");

    public final static Property img_url = new Property(15, 11, String.class, "img_url");

    public final static Property url = new Property(16, 12, String.class, "url");

    public final static Property force_update = new Property(17, 20, int.class, "force_update");

    public final static Property weight = new Property(18, 13, int.class, "weight");

    public final static Property version = new Property(19, 14, String.class, "version");

    public final static Property sticker_type = new Property(20, 21, int.class, "sticker_type");

    /**
     * Array order must match each Property's ordinal. Index 0 is id and index 20 is sticker_type,
     * 21 entries in all.
     */
    @SuppressWarnings("unchecked")
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            api_version,
            system,
            name,
            l_zh_name,
            l_id_name,
            name_background_color,
            language,
            app_version_in,
            is_native,
            background,
            background_video,
            background_desc,
            l_zh_background_desc,
            l_id_background_desc,
            img_url,
            url,
            force_update,
            weight,
            version,
            sticker_type
    };

    /**
     * This is the same object as id, so getIdProperty returns a reference equal to id.
     */
    public final static Property __ID_PROPERTY = id;

    @Override
    public Class<HomeConfigInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<HomeConfigInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HomeConfigInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
}
