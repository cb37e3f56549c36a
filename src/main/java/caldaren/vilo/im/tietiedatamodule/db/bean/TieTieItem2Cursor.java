/*
 * Writes TieTieItem2 objects into an ObjectBox store. put turns one entity into a chain of native
 * collect calls, keyed by the model property ids published in TieTieItem2_. Nullable strings and
 * lists are sent only when present. List fields are first turned into strings by one converter
 * instance per column. Numeric fields go into the two final mixed-type calls. The chain must run
 * in order on one cursor, from the call flagged 1 to the call flagged 2, and only that last call
 * returns the id, which put then stores back into the entity.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import caldaren.vilo.im.tietiedatamodule.objectbox.objectBox.ListDoubleConverter;
import caldaren.vilo.im.tietiedatamodule.objectbox.objectBox.ListFloatConverter;
import caldaren.vilo.im.tietiedatamodule.objectbox.objectBox.ListIntegerConverter;
import caldaren.vilo.im.tietiedatamodule.objectbox.objectBox.ListStringConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor for entity "TieTieItem2".
 */
public final class TieTieItem2Cursor extends Cursor<TieTieItem2> {
    /**
     * One converter per list column, created with the cursor and reused on every put. Each type
     * here must match the converter class declared for the same property in TieTieItem2_, for
     * example ListFloatConverter for item_delay_times and ListDoubleConverter for item_size.
     */
    private final ListFloatConverter delayTimesConverter = new ListFloatConverter();
    private final ListIntegerConverter sequenceConverter = new ListIntegerConverter();
    private final ListStringConverter imagesConverter = new ListStringConverter();
    private final ListStringConverter soundConverter = new ListStringConverter();
    private final ListStringConverter fontConverter = new ListStringConverter();
    private final ListStringConverter countryConverter = new ListStringConverter();
    private final ListIntegerConverter anchorConverter = new ListIntegerConverter();
    private final ListIntegerConverter filterLinkGroupsConverter = new ListIntegerConverter();
    private final ListFloatConverter transformConverter = new ListFloatConverter();
    private final ListFloatConverter boxConverter = new ListFloatConverter();
    private final ListIntegerConverter bubblePaddingConverter = new ListIntegerConverter();
    private final ListFloatConverter traceConverter = new ListFloatConverter();
    private final ListDoubleConverter sizeConverter = new ListDoubleConverter();
    private final ListIntegerConverter statusConverter = new ListIntegerConverter();

    /**
     * Binds the cursor to its transaction and native handle, and gives the base class the
     * TieTieItem2_ metadata so it works with this entity's properties.
     */
    public TieTieItem2Cursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, TieTieItem2_.__INSTANCE, boxStore);
    }


    /**
     * Reads item_id through the id getter shared with TieTieItem2_, with no native call.
     */
    @Override
    public final long getId(TieTieItem2 entity) {
        return idGetter.getId(entity);
    }


    /**
     * Writes the entity through a series of native collect calls; a column id of 0 leaves that value out.
     * The last call stores the entity and the assigned id is written back to it.
     */
    @Override
    public final long put(TieTieItem2 entity) {
        // Each column id is worked out before its value is passed. A null getter result turns the
        // id into 0, which leaves that slot unwritten instead of storing a null. For example, an
        // entity with item_name set and l_zh_item_name null passes ids 4 and 0 for the first two
        // slots, since item_name.id is 4.
        int __id1 = entity.getItem_name() != null ? TieTieItem2_.item_name.id : 0;
        int __id2 = entity.getL_zh_item_name() != null ? TieTieItem2_.l_zh_item_name.id : 0;
        int __id3 = entity.getL_id_item_name() != null ? TieTieItem2_.l_id_item_name.id : 0;
        int __id4 = entity.getL_zhCHT_item_name() != null ? TieTieItem2_.l_zhCHT_item_name.id : 0;
        // Starts the write: flag 1 marks the first collect call for this entity. The id 0 here is
        // only a placeholder, because the real key is given on the last call. Each collect400000
        // takes four id and string pairs.
        collect400000(cursor, 0, 1, __id1, entity.getItem_name(), __id2, entity.getL_zh_item_name(), __id3, entity.getL_id_item_name(), __id4, entity.getL_zhCHT_item_name());
        int __id5 = entity.getItem_cover() != null ? TieTieItem2_.item_cover.id : 0;
        int __id6 = entity.getItem_url() != null ? TieTieItem2_.item_url.id : 0;
        int __id7 = entity.getItem_frame() != null ? TieTieItem2_.item_frame.id : 0;
        int __id8 = entity.getItem_downloaded_status() != null ? TieTieItem2_.item_downloaded_status.id : 0;
        // Middle calls pass flag 0 to continue the same write.
        collect400000(cursor, 0, 0, __id5, entity.getItem_cover(), __id6, entity.getItem_url(), __id7, entity.getItem_frame(), __id8, entity.getItem_downloaded_status());
        int __id9 = entity.getItem_downloaded_status_pic() != null ? TieTieItem2_.item_downloaded_status_pic.id : 0;
        int __id10 = entity.getItem_photo() != null ? TieTieItem2_.item_photo.id : 0;
        int __id11 = entity.getItem_text_show_delay() != null ? TieTieItem2_.item_text_show_delay.id : 0;
        int __id12 = entity.getItem_delay_times() != null ? TieTieItem2_.item_delay_times.id : 0;
        // List values are converted only when the column id is non-zero, so a null list never
        // reaches its converter. The converted string is what gets stored, since TieTieItem2_
        // declares these columns as String.
        collect400000(cursor, 0, 0, __id9, entity.getItem_downloaded_status_pic(), __id10, entity.getItem_photo(), __id11, entity.getItem_text_show_delay(), __id12, __id12 != 0 ? delayTimesConverter.convertToDatabaseValue(entity.getItem_delay_times()) : null);
        int __id13 = entity.getItem_sequence() != null ? TieTieItem2_.item_sequence.id : 0;
        int __id14 = entity.getItem_images() != null ? TieTieItem2_.item_images.id : 0;
        int __id15 = entity.getItem_sound() != null ? TieTieItem2_.item_sound.id : 0;
        int __id16 = entity.getItem_font() != null ? TieTieItem2_.item_font.id : 0;
        collect400000(cursor, 0, 0, __id13, __id13 != 0 ? sequenceConverter.convertToDatabaseValue(entity.getItem_sequence()) : null, __id14, __id14 != 0 ? imagesConverter.convertToDatabaseValue(entity.getItem_images()) : null, __id15, __id15 != 0 ? soundConverter.convertToDatabaseValue(entity.getItem_sound()) : null, __id16, __id16 != 0 ? fontConverter.convertToDatabaseValue(entity.getItem_font()) : null);
        int __id17 = entity.getItem_country() != null ? TieTieItem2_.item_country.id : 0;
        int __id18 = entity.getItem_anchor() != null ? TieTieItem2_.item_anchor.id : 0;
        int __id19 = entity.getItem_filter_link_groups() != null ? TieTieItem2_.item_filter_link_groups.id : 0;
        int __id20 = entity.getItem_transform() != null ? TieTieItem2_.item_transform.id : 0;
        collect400000(cursor, 0, 0, __id17, __id17 != 0 ? countryConverter.convertToDatabaseValue(entity.getItem_country()) : null, __id18, __id18 != 0 ? anchorConverter.convertToDatabaseValue(entity.getItem_anchor()) : null, __id19, __id19 != 0 ? filterLinkGroupsConverter.convertToDatabaseValue(entity.getItem_filter_link_groups()) : null, __id20, __id20 != 0 ? transformConverter.convertToDatabaseValue(entity.getItem_transform()) : null);
        int __id21 = entity.getItem_box() != null ? TieTieItem2_.item_box.id : 0;
        int __id22 = entity.getItem_bubble_padding() != null ? TieTieItem2_.item_bubble_padding.id : 0;
        int __id23 = entity.getItem_trace() != null ? TieTieItem2_.item_trace.id : 0;
        int __id24 = entity.getItem_size() != null ? TieTieItem2_.item_size.id : 0;
        collect400000(cursor, 0, 0, __id21, __id21 != 0 ? boxConverter.convertToDatabaseValue(entity.getItem_box()) : null, __id22, __id22 != 0 ? bubblePaddingConverter.convertToDatabaseValue(entity.getItem_bubble_padding()) : null, __id23, __id23 != 0 ? traceConverter.convertToDatabaseValue(entity.getItem_trace()) : null, __id24, __id24 != 0 ? sizeConverter.convertToDatabaseValue(entity.getItem_size()) : null);
        int __id25 = entity.getItem_status() != null ? TieTieItem2_.item_status.id : 0;
        int __id26 = entity.getItem_preview_image() != null ? TieTieItem2_.item_preview_image.id : 0;
        int __id27 = entity.getExt() != null ? TieTieItem2_.ext.id : 0;
        int __id28 = entity.getAddParam1() != null ? TieTieItem2_.addParam1.id : 0;
        // item_status is the last list that needs converting. The other three slots in this call
        // take plain strings directly.
        collect400000(cursor, 0, 0, __id25, __id25 != 0 ? statusConverter.convertToDatabaseValue(entity.getItem_status()) : null, __id26, entity.getItem_preview_image(), __id27, entity.getExt(), __id28, entity.getAddParam1());
        int __id29 = entity.getAddParam2() != null ? TieTieItem2_.addParam2.id : 0;
        // The nullable Integer is read once into a local, so the null test and the later
        // intValue() see the same value. When it is null, its id becomes 0 and the 0 passed as its
        // value is ignored, so a missing value stays absent instead of being stored as 0.
        Integer itemFilterLinkMusic = entity.getItem_filter_link_music();
        int __id30 = itemFilterLinkMusic != null ? TieTieItem2_.item_filter_link_music.id : 0;
        // After the id and flag, collect313311 takes three strings, one byte array, three longs,
        // three ints, one float and one double. Here only addParam2 fills a string slot, and the
        // unused string and byte-array slots get id 0. Primitive columns always pass their real
        // id, so they are written even when their value is 0. item_filter_link_music, by contrast,
        // depends on __id30.
        collect313311(cursor, 0, 0, __id29, entity.getAddParam2(), 0, null, 0, null, 0, null, TieTieItem2_.item_version.id, entity.getItem_version(), TieTieItem2_.group_id.id, entity.getGroup_id(), TieTieItem2_.item_seq.id, entity.getItem_seq(), TieTieItem2_.item_level_mutex.id, entity.getItem_level_mutex(), __id30, __id30 != 0 ? itemFilterLinkMusic.intValue() : 0, TieTieItem2_.item_auto_download.id, entity.getItem_auto_download(), TieTieItem2_.item_bubble_scale.id, entity.getItem_bubble_scale(), TieTieItem2_.item_def_duration.id, entity.getItem_def_duration());
        Integer itemFilterEffect = entity.getItem_filter_effect();
        int __id31 = itemFilterEffect != null ? TieTieItem2_.item_filter_effect.id : 0;
        // Final call: flag 2 completes the write, and the entity's current item_id is the key. A
        // key of 0 makes the store assign a new id; a non-zero key updates that object. The unused
        // int and double slots are zeroed. Across all calls, all 44 properties are covered:
        // item_id as the key, 29 string columns and 14 numeric ones.
        long __assignedId = collect313311(cursor, entity.getItem_id(), 2, 0, null, 0, null, 0, null, 0, null, TieTieItem2_.item_text_stroke_width.id, entity.getItem_text_stroke_width(), TieTieItem2_.item_hot_group.id, entity.getItem_hot_group(), __id31, __id31 != 0 ? itemFilterEffect.intValue() : 0, TieTieItem2_.ext_type.id, entity.getExt_type(), TieTieItem2_.item_filter_filter_type.id, entity.getItem_filter_filter_type(), 0, 0, TieTieItem2_.item_filter_concentration.id, entity.getItem_filter_concentration(), 0, 0);
        // Writing the returned id back means that a later put of the same object updates it
        // instead of inserting a copy.
        entity.setItem_id(__assignedId);
        return __assignedId;
    }


    /**
     * Shared with TieTieItem2_, so getId and the entity info use the same getter.
     */
    private static final TieTieItem2IdGetter idGetter = TieTieItem2_.__ID_GETTER;


    private final static int groupIdColumn = TieTieItem2_.group_id.id;
    private final static int itemNameColumn = TieTieItem2_.item_name.id;
    private final static int lZhItemNameColumn = TieTieItem2_.l_zh_item_name.id;
    private final static int lIdItemNameColumn = TieTieItem2_.l_id_item_name.id;
    private final static int lZhChtItemNameColumn = TieTieItem2_.l_zhCHT_item_name.id;
    private final static int itemCoverColumn = TieTieItem2_.item_cover.id;
    private final static int itemSeqColumn = TieTieItem2_.item_seq.id;
    private final static int itemLevelMutexColumn = TieTieItem2_.item_level_mutex.id;
    private final static int itemUrlColumn = TieTieItem2_.item_url.id;
    private final static int itemFrameColumn = TieTieItem2_.item_frame.id;
    private final static int itemFilterLinkMusicColumn = TieTieItem2_.item_filter_link_music.id;
    private final static int itemDownloadedStatusColumn = TieTieItem2_.item_downloaded_status.id;
    private final static int itemDownloadedStatusPicColumn = TieTieItem2_.item_downloaded_status_pic.id;
    private final static int itemAutoDownloadColumn = TieTieItem2_.item_auto_download.id;
    private final static int itemTextStrokeWidthColumn = TieTieItem2_.item_text_stroke_width.id;
    private final static int itemHotGroupColumn = TieTieItem2_.item_hot_group.id;
    private final static int itemBubbleScaleColumn = TieTieItem2_.item_bubble_scale.id;
    private final static int itemFilterConcentrationColumn = TieTieItem2_.item_filter_concentration.id;
    private final static int itemVersionColumn = TieTieItem2_.item_version.id;
    private final static int itemPhotoColumn = TieTieItem2_.item_photo.id;
    private final static int itemFilterEffectColumn = TieTieItem2_.item_filter_effect.id;
    private final static int itemDefDurationColumn = TieTieItem2_.item_def_duration.id;
    private final static int itemTextShowDelayColumn = TieTieItem2_.item_text_show_delay.id;
    private final static int itemDelayTimesColumn = TieTieItem2_.item_delay_times.id;
    private final static int itemSequenceColumn = TieTieItem2_.item_sequence.id;
    private final static int itemImagesColumn = TieTieItem2_.item_images.id;
    private final static int itemSoundColumn = TieTieItem2_.item_sound.id;
    private final static int itemFontColumn = TieTieItem2_.item_font.id;
    private final static int itemCountryColumn = TieTieItem2_.item_country.id;
    private final static int itemAnchorColumn = TieTieItem2_.item_anchor.id;
    private final static int itemFilterLinkGroupsColumn = TieTieItem2_.item_filter_link_groups.id;
    private final static int itemTransformColumn = TieTieItem2_.item_transform.id;
    private final static int itemBoxColumn = TieTieItem2_.item_box.id;
    private final static int itemBubblePaddingColumn = TieTieItem2_.item_bubble_padding.id;
    private final static int itemTraceColumn = TieTieItem2_.item_trace.id;
    private final static int itemSizeColumn = TieTieItem2_.item_size.id;
    private final static int itemStatusColumn = TieTieItem2_.item_status.id;
    private final static int itemPreviewImageColumn = TieTieItem2_.item_preview_image.id;
    private final static int extTypeColumn = TieTieItem2_.ext_type.id;
    private final static int itemFilterFilterTypeColumn = TieTieItem2_.item_filter_filter_type.id;
    private final static int extColumn = TieTieItem2_.ext.id;
    private final static int addParam1Column = TieTieItem2_.addParam1.id;
    private final static int addParam2Column = TieTieItem2_.addParam2.id;

}
