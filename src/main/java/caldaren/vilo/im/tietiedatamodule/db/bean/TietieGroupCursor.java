/*
 * Writes TietieGroup objects into the ObjectBox store. put reads each field through the entity's
 * getters and sends the strings and lists in batches of four through collect400000. It finishes
 * with one collect313311 call that carries the id, the status list and the four int fields, and
 * that call returns the id the store used. That id is written back into the entity. The static
 * property ids come from TietieGroup_, so both classes must describe the same properties.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import caldaren.vilo.im.tietiedatamodule.objectbox.objectBox.ListStringConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.List;

/**
 * Cursor for "TietieGroup".
 */
public final class TietieGroupCursor extends Cursor<TietieGroup> {
    private static final TietieGroupIdGetter ID_GETTER = TietieGroup_.__ID_GETTER;

    /**
     * Separate converter instances turn group_country and group_status into the single string
     * stored for each list.
     */
    private final ListStringConverter countryConverter = new ListStringConverter();
    private final ListStringConverter statusConverter = new ListStringConverter();


    /**
     * Property ids are read once from TietieGroup_, and put pairs each value with its id when
     * writing.
     */
    @SuppressWarnings("unused")
    private final static int __ID_group_type = TietieGroup_.group_type.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_seq = TietieGroup_.group_seq.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_color = TietieGroup_.group_color.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_ad = TietieGroup_.group_ad.id;
    @SuppressWarnings("unused")
    private final static int __ID_l_zh_group_ad = TietieGroup_.l_zh_group_ad.id;
    @SuppressWarnings("unused")
    private final static int __ID_l_id_group_ad = TietieGroup_.l_id_group_ad.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_country = TietieGroup_.group_country.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_name = TietieGroup_.group_name.id;
    @SuppressWarnings("unused")
    private final static int __ID_l_zh_group_name = TietieGroup_.l_zh_group_name.id;
    @SuppressWarnings("unused")
    private final static int __ID_l_id_group_name = TietieGroup_.l_id_group_name.id;
    @SuppressWarnings("unused")
    private final static int __ID_l_zhCHT_group_name = TietieGroup_.l_zhCHT_group_name.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_author = TietieGroup_.group_author.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_desc = TietieGroup_.group_desc.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_cover = TietieGroup_.group_cover.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_top_image = TietieGroup_.group_top_image.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_price = TietieGroup_.group_price.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_downloaded_status = TietieGroup_.group_downloaded_status.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_auto_download = TietieGroup_.group_auto_download.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_expires = TietieGroup_.group_expires.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_status = TietieGroup_.group_status.id;
    @SuppressWarnings("unused")
    private final static int __ID_group_version = TietieGroup_.group_version.id;


    public TietieGroupCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TietieGroup_.__INSTANCE, boxStore);
    }

    public final long getId(TietieGroup entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * A null string is sent with property id 0 in place of its real id, so that slot is left
     * unwritten. The lists never reach that case, because getGroup_country and getGroup_status
     * return an empty list for null.
     */
    public final long put(TietieGroup entity) {
        String color = entity.getGroup_color();
        int __id5 = color != null ? __ID_group_color : 0;
        String ad = entity.getGroup_ad();
        int __id6 = ad != null ? __ID_group_ad : 0;
        String l_zh_group_ad = entity.getL_zh_group_ad();
        int __id7 = l_zh_group_ad != null ? __ID_l_zh_group_ad : 0;
        String l_id_group_ad = entity.getL_id_group_ad();
        int __id8 = l_id_group_ad != null ? __ID_l_id_group_ad : 0;

        // The second argument marks the step of this multi-call write: 1 on the first call, 0 on
        // the middle ones and 2 on the final one.
        collect400000(this.cursor, 0, 1, __id5, color, __id6, ad, __id7, l_zh_group_ad, __id8, l_id_group_ad);

        List<String> groupCountry = entity.getGroup_country();
        int __id10 = groupCountry != null ? __ID_group_country : 0;
        String groupName = entity.getGroup_name();
        int __id11 = groupName != null ? __ID_group_name : 0;
        String l_zh_group_name = entity.getL_zh_group_name();
        int __id12 = l_zh_group_name != null ? __ID_l_zh_group_name : 0;
        String l_id_group_name = entity.getL_id_group_name();
        int __id13 = l_id_group_name != null ? __ID_l_id_group_name : 0;

        // The country list is converted only when its id is non-zero, and the getter's null
        // handling makes that always true.
        collect400000(this.cursor, 0, 0, __id10, __id10 != 0 ? countryConverter.convertToDatabaseValue(groupCountry) : null, __id11, groupName, __id12, l_zh_group_name, __id13, l_id_group_name);

        String l_zhCHT_group_name = entity.getL_zhCHT_group_name();
        int __id14 = l_zhCHT_group_name != null ? __ID_l_zhCHT_group_name : 0;
        String group_author = entity.getGroup_author();
        int __id15 = group_author != null ? __ID_group_author : 0;
        String group_desc = entity.getGroup_desc();
        int __id16 = group_desc != null ? __ID_group_desc : 0;
        String group_cover = entity.getGroup_cover();
        int __id17 = group_cover != null ? __ID_group_cover : 0;

        collect400000(this.cursor, 0, 0, __id14, l_zhCHT_group_name, __id15, group_author, __id16, group_desc, __id17, group_cover);

        String group_top_image = entity.getGroup_top_image();
        int __id18 = group_top_image != null ? __ID_group_top_image : 0;
        String group_price = entity.getGroup_price();
        int __id19 = group_price != null ? __ID_group_price : 0;
        String group_downloaded_status = entity.getGroup_downloaded_status();
        int __id20 = group_downloaded_status != null ? __ID_group_downloaded_status : 0;
        String group_expires = entity.getGroup_expires();
        int __id21 = group_expires != null ? __ID_group_expires : 0;

        collect400000(this.cursor, 0, 0, __id18, group_top_image, __id19, group_price, __id20, group_downloaded_status, __id21, group_expires);

        List<String> groupStatus = entity.getGroup_status();
        int __id22 = groupStatus != null ? __ID_group_status : 0;

        // The id sent is getGroup_id. An id of 0 asks the store to assign a new one, while a
        // non-zero id writes over the object with that id. The trailing zeros and nulls fill the
        // unused value slots.
        long __assignedId3 = collect313311(this.cursor, entity.getGroup_id(), 2, __id22, __id22 != 0 ? statusConverter.convertToDatabaseValue(groupStatus) : null, 0, null, 0, null, 0, null, __ID_group_type, entity.getGroup_type(), __ID_group_seq, entity.getGroup_seq(), __ID_group_auto_download, entity.getGroup_auto_download(), __ID_group_version, entity.getGroup_version(), 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back lets a later put of the same object update it rather than insert a
        // copy, and lets equals and hashCode see the stored id.
        entity.setGroup_id(__assignedId3);
        return __assignedId3;
    }
}
