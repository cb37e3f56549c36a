/*
 * Describes the TietieGroup entity to ObjectBox: its names, its entity id, and each stored
 * property with its position, property id and Java type. It also names the id property and
 * supplies the cursor factory and id getter. TietieGroupCursor takes its property ids from the
 * Property fields here, and the EntityInfo methods at the end only return these static values.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import caldaren.vilo.im.tietiedatamodule.objectbox.objectBox.ListStringConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.List;

/**
 * Properties for entity "TietieGroup".
 */
public final class TietieGroup_ implements EntityInfo<TietieGroup> {

    public static final String __DB_NAME = "TietieGroup";

    /**
     * The store uses entity id 2 and the property ids below to refer to this entity and its
     * fields, and TietieGroupCursor passes those property ids on every write.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "TietieGroup";

    public static final Class<TietieGroup> __ENTITY_CLASS = TietieGroup.class;

    public static final io.objectbox.internal.CursorFactory<TietieGroup> __CURSOR_FACTORY = new TietieGroupCursorFactory();
    @SuppressWarnings("unused")
    static final TietieGroupIdGetter __ID_GETTER = new TietieGroupIdGetter();

    /**
     * TietieGroupCursor's constructor passes this shared instance to its superclass.
     */
    public final static TietieGroup_ __INSTANCE = new TietieGroup_();

    /**
     * Each Property takes its position in __ALL_PROPERTIES, its property id, its Java type and its
     * name; the true flag marks group_id as the id property. Property ids run from 2 to 23, each
     * one above its position.
     */
    public final static Property group_id = new Property(0, 2, Long.TYPE, "group_id", true, "group_id");

    public final static Property group_type = new Property(1, 3, Integer.TYPE, "group_type");

    public final static Property group_seq = new Property(2, 4, Integer.TYPE, "group_seq");

    public final static Property group_color = new Property(3, 5, String.class, "group_color");

    public final static Property group_ad = new Property(4, 6, String.class, "group_ad");

    public final static Property l_zh_group_ad = new Property(5, 7, String.class, "l_zh_group_ad");

    public final static Property l_id_group_ad = new Property(6, 8, String.class, "l_id_group_ad");

    /**
     * Stored as a String; ListStringConverter maps it to and from the entity's List field, the
     * same converter TietieGroupCursor uses on write.
     */
    public final static Property group_country = new Property(7, 9, String.class, "group_country", false, "group_country", ListStringConverter.class, List.class);

    public final static Property group_name = new Property(8, 10, String.class, "group_name");

    public final static Property l_zh_group_name = new Property(9, 11, String.class, "l_zh_group_name");

    public final static Property l_id_group_name = new Property(10, 12, String.class, "l_id_group_name");

    public final static Property l_zhCHT_group_name = new Property(11, 13, String.class, "l_zhCHT_group_name");

    public final static Property group_author = new Property(12, 14, String.class, "group_author");

    public final static Property group_desc = new Property(13, 15, String.class, "group_desc");

    public final static Property group_cover = new Property(14, 16, String.class, "group_cover");

    public final static Property group_top_image = new Property(15, 17, String.class, "group_top_image");

    public final static Property group_price = new Property(16, 18, String.class, "group_price");

    public final static Property group_downloaded_status = new Property(17, 19, String.class, "group_downloaded_status");

    public final static Property group_auto_download = new Property(18, 20, Integer.TYPE, "group_auto_download");

    public final static Property group_expires = new Property(19, 21, String.class, "group_expires");

    public final static Property group_status = new Property(20, 22, String.class, "group_status", false,
            "group_status", ListStringConverter.class, List.class);

    public final static Property group_version = new Property(21, 23, Integer.TYPE, "group_version");

    /**
     * Order follows each Property's first constructor argument, 0 through 21.
     */
    @SuppressWarnings("unchecked")
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            group_id,
            group_type,
            group_seq,
            group_color,
            group_ad,
            l_zh_group_ad,
            l_id_group_ad,
            group_country,
            group_name,
            l_zh_group_name,
            l_id_group_name,
            l_zhCHT_group_name,
            group_author,
            group_desc,
            group_cover,
            group_top_image,
            group_price,
            group_downloaded_status,
            group_auto_download,
            group_expires,
            group_status,
            group_version
    };

    /**
     * The same object as group_id, returned by getIdProperty.
     */
    public final static Property __ID_PROPERTY = group_id;

    @Override
    public Class<TietieGroup> getEntityClass() {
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

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<TietieGroup> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<TietieGroup> getIdGetter() {
        return __ID_GETTER;
    }
}
