/*
 * Publishes the ObjectBox metadata for TieTieItem2: its names, entity id 1, the cursor factory and
 * id getter, and 44 Property constants that queries and TieTieItem2Cursor use as column ids. Each
 * Property is built from an ordinal, equal to its index in __ALL_PROPERTIES, and a model id, which
 * here is always the ordinal plus 2. Fourteen list fields are declared with a converter class and
 * List as their entity type, while their stored type is String. All EntityInfo methods return the
 * static constants, so every caller shares them.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import caldaren.vilo.im.tietiedatamodule.objectbox.objectBox.ListDoubleConverter;
import caldaren.vilo.im.tietiedatamodule.objectbox.objectBox.ListFloatConverter;
import caldaren.vilo.im.tietiedatamodule.objectbox.objectBox.ListIntegerConverter;
import caldaren.vilo.im.tietiedatamodule.objectbox.objectBox.ListStringConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "TieTieItem2". Can be used for QueryBuilder and for referencing DB names.
 */
public final class TieTieItem2_ implements EntityInfo<TieTieItem2> {

    public static final String __ENTITY_NAME = "TieTieItem2";

    public static final String __DB_NAME = "TieTieItem2";

    public static final int __ENTITY_ID = 1;

    public static final Class<TieTieItem2> __ENTITY_CLASS = TieTieItem2.class;

    public static final CursorFactory<TieTieItem2> __CURSOR_FACTORY = new TieTieItem2CursorFactory();

    static final TieTieItem2IdGetter __ID_GETTER = new TieTieItem2IdGetter();

    public final static TieTieItem2_ __INSTANCE = new TieTieItem2_();

    /**
     * The key: the true flag marks this long as the id, with column name item_id. Its model id is
     * 2, and TieTieItem2Cursor passes its value as the key of the final collect call, not as a
     * column value.
     */
    public final static Property item_id = new Property(0, 2, long.class, "item_id", true, "item_id");

    /**
     * Declared int, but TieTieItem2Cursor writes it through a long slot of collect313311, as it
     * does item_seq and item_version.
     */
    public final static Property group_id = new Property(1, 3, int.class, "group_id");

    public final static Property item_name = new Property(2, 4, String.class, "item_name");

    public final static Property l_zh_item_name = new Property(3, 5, String.class, "l_zh_item_name");

    public final static Property l_id_item_name = new Property(4, 6, String.class, "l_id_item_name");

    public final static Property l_zhCHT_item_name = new Property(5, 7, String.class, "l_zhCHT_item_name");

    public final static Property item_cover = new Property(6, 8, String.class, "item_cover");

    public final static Property item_seq = new Property(7, 9, int.class, "item_seq");

    public final static Property item_level_mutex = new Property(8, 10, int.class, "item_level_mutex");

    public final static Property item_url = new Property(9, 11, String.class, "item_url");

    public final static Property item_frame = new Property(10, 12, String.class, "item_frame");

    /**
     * Integer rather than int, so the field may be null; the cursor then sends id 0 and the column
     * is left unwritten. item_filter_effect at ordinal 21 is the only other nullable number.
     */
    public final static Property item_filter_link_music = new Property(11, 13, Integer.class, "item_filter_link_music");

    public final static Property item_downloaded_status = new Property(12, 14, String.class, "item_downloaded_status");

    public final static Property item_downloaded_status_pic = new Property(13, 15, String.class, "item_downloaded_status_pic");

    public final static Property item_auto_download = new Property(14, 16, int.class, "item_auto_download");

    public final static Property item_text_stroke_width = new Property(15, 17, int.class, "item_text_stroke_width");

    public final static Property item_hot_group = new Property(16, 18, int.class, "item_hot_group");

    /**
     * A float column. The cursor passes it in the single float slot of the first collect313311
     * call, and item_filter_concentration in the float slot of the second call.
     */
    public final static Property item_bubble_scale = new Property(17, 19, float.class, "item_bubble_scale");

    public final static Property item_filter_concentration = new Property(18, 20, float.class, "item_filter_concentration");

    public final static Property item_version = new Property(19, 21, long.class, "item_version");

    public final static Property item_photo = new Property(20, 22, String.class, "item_photo");

    public final static Property item_filter_effect = new Property(21, 23, Integer.class, "item_filter_effect");

    /**
     * The only double column. It fills the double slot of the first collect313311 call; the second
     * call leaves its double slot at id 0.
     */
    public final static Property item_def_duration = new Property(22, 24, double.class, "item_def_duration");

    public final static Property item_text_show_delay = new Property(23, 25, String.class, "item_text_show_delay");

    /**
     * A converted property. String.class is the stored type, ListFloatConverter turns the entity's
     * List into that string and back, and List.class is the type held in the entity. The converter
     * named here must match the one TieTieItem2Cursor uses for this column. The same pattern
     * repeats down to item_status.
     */
    public final static Property item_delay_times = new Property(24, 26, String.class, "item_delay_times", false, "item_delay_times", ListFloatConverter.class, List.class);

    public final static Property item_sequence = new Property(25, 27, String.class, "item_sequence", false, "item_sequence", ListIntegerConverter.class, List.class);

    public final static Property item_images = new Property(26, 28, String.class, "item_images", false, "item_images", ListStringConverter.class, List.class);

    public final static Property item_sound = new Property(27, 29, String.class, "item_sound", false, "item_sound", ListStringConverter.class, List.class);

    public final static Property item_font = new Property(28, 30, String.class, "item_font", false, "item_font", ListStringConverter.class, List.class);

    public final static Property item_country = new Property(29, 31, String.class, "item_country", false, "item_country", ListStringConverter.class, List.class);

    public final static Property item_anchor = new Property(30, 32, String.class, "item_anchor", false, "item_anchor", ListIntegerConverter.class, List.class);

    public final static Property item_filter_link_groups = new Property(31, 33, String.class, "item_filter_link_groups", false, "item_filter_link_groups", ListIntegerConverter.class, List.class);

    public final static Property item_transform = new Property(32, 34, String.class, "item_transform", false, "item_transform", ListFloatConverter.class, List.class);

    public final static Property item_box = new Property(33, 35, String.class, "item_box", false, "item_box", ListFloatConverter.class, List.class);

    public final static Property item_bubble_padding = new Property(34, 36, String.class, "item_bubble_padding", false, "item_bubble_padding", ListIntegerConverter.class, List.class);

    public final static Property item_trace = new Property(35, 37, String.class, "item_trace", false, "item_trace", ListFloatConverter.class, List.class);

    /**
     * The only list stored through ListDoubleConverter. Its cursor counterpart is sizeConverter.
     */
    public final static Property item_size = new Property(36, 38, String.class, "item_size", false, "item_size", ListDoubleConverter.class, List.class);

    public final static Property item_status = new Property(37, 39, String.class, "item_status", false, "item_status", ListIntegerConverter.class, List.class);

    /**
     * Plain string columns start again here: from item_preview_image onward, no property uses a
     * converter.
     */
    public final static Property item_preview_image = new Property(38, 40, String.class, "item_preview_image");

    public final static Property ext_type = new Property(39, 41, int.class, "ext_type");

    public final static Property item_filter_filter_type = new Property(40, 42, int.class, "item_filter_filter_type");

    public final static Property ext = new Property(41, 43, String.class, "ext");

    public final static Property addParam1 = new Property(42, 44, String.class, "addParam1");

    public final static Property addParam2 = new Property(43, 45, String.class, "addParam2");

    /**
     * Order is by ordinal: index 0 is item_id and index 43 is addParam2, 44 entries in all. A new
     * property must take the next ordinal and be appended here at that index.
     */
    @SuppressWarnings("unchecked")
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            item_id,
            group_id,
            item_name,
            l_zh_item_name,
            l_id_item_name,
            l_zhCHT_item_name,
            item_cover,
            item_seq,
            item_level_mutex,
            item_url,
            item_frame,
            item_filter_link_music,
            item_downloaded_status,
            item_downloaded_status_pic,
            item_auto_download,
            item_text_stroke_width,
            item_hot_group,
            item_bubble_scale,
            item_filter_concentration,
            item_version,
            item_photo,
            item_filter_effect,
            item_def_duration,
            item_text_show_delay,
            item_delay_times,
            item_sequence,
            item_images,
            item_sound,
            item_font,
            item_country,
            item_anchor,
            item_filter_link_groups,
            item_transform,
            item_box,
            item_bubble_padding,
            item_trace,
            item_size,
            item_status,
            item_preview_image,
            ext_type,
            item_filter_filter_type,
            ext,
            addParam1,
            addParam2
    };

    /**
     * This is the same object as item_id, and getIdProperty returns it.
     */
    public final static Property __ID_PROPERTY = item_id;

    @Override
    public Class<TieTieItem2> getEntityClass() {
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
    public Property[] getAllProperties() {
        // Returns the shared static array itself; no copy is made.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TieTieItem2> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TieTieItem2> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
}
