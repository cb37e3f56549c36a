/*
 * Writes HomeConfigInfo entities into ObjectBox through the native cursor API. The static column
 * ids come from the generated HomeConfigInfo_ model. put sends the entity's properties in several
 * collect calls that together form one object write, then stores the id that the store assigned
 * back on the entity. Only fields with a getter used in put are persisted; the in-memory flag
 * field, for instance, is not written.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class HomeConfigInfoCursor extends Cursor<HomeConfigInfo> {
    /**
     * getId below delegates to this getter from the generated model.
     */
    private static final HomeConfigInfoIdGetter idGetter = HomeConfigInfo_.__ID_GETTER;

    /**
     * put pairs each value with one of these property ids to say which column it fills.
     */
    private final static int apiVersionColumn = HomeConfigInfo_.api_version.id;
    private final static int systemColumn = HomeConfigInfo_.system.id;
    private final static int nameColumn = HomeConfigInfo_.name.id;
    private final static int zhNameColumn = HomeConfigInfo_.l_zh_name.id;
    private final static int idNameColumn = HomeConfigInfo_.l_id_name.id;
    private final static int nameBackgroundColorColumn = HomeConfigInfo_.name_background_color.id;
    private final static int languageColumn = HomeConfigInfo_.language.id;
    private final static int appVersionInColumn = HomeConfigInfo_.app_version_in.id;
    private final static int isNativeColumn = HomeConfigInfo_.is_native.id;
    private final static int backgroundColumn = HomeConfigInfo_.background.id;
    private final static int backgroundVideoColumn = HomeConfigInfo_.background_video.id;
    private final static int backgroundDescColumn = HomeConfigInfo_.background_desc.id;
    private final static int zhBackgroundDescColumn = HomeConfigInfo_.l_zh_background_desc.id;
    private final static int idBackgroundDescColumn = HomeConfigInfo_.l_id_background_desc.id;
    private final static int imgUrlColumn = HomeConfigInfo_.img_url.id;
    private final static int urlColumn = HomeConfigInfo_.url.id;
    private final static int forceUpdateColumn = HomeConfigInfo_.force_update.id;
    private final static int weightColumn = HomeConfigInfo_.weight.id;
    private final static int versionColumn = HomeConfigInfo_.version.id;
    private final static int stickerTypeColumn = HomeConfigInfo_.sticker_type.id;

    public HomeConfigInfoCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, HomeConfigInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(HomeConfigInfo entity) {
        return idGetter.getId(entity);
    }

    /**
     * Writes this entity's properties through JNI and stores the assigned id on it.
     */
    @Override
    public final long put(HomeConfigInfo entity) {
        String systemString = entity.getSystem();
        // A null string is sent with property id 0, which makes ObjectBox skip that property
        // instead of storing a value.
        int __id3 = systemString != null ? systemColumn : 0;
        String nameString = entity.getName();
        int __id4 = nameString != null ? nameColumn : 0;
        String zhNameString = entity.getZhName();
        int __id11 = zhNameString != null ? zhNameColumn : 0;
        String idNameString = entity.getIdName();
        int __id12 = idNameString != null ? idNameColumn : 0;
        // Flag 1 marks the first call of a multi-call put; the middle calls pass 0 and the last
        // passes 2, so together they write a single object.
        collect400000(cursor, 0, 1,
                __id3, systemString,
                __id4, nameString,
                __id11, zhNameString,
                __id12, idNameString);
        String nameBackgroundColorString = entity.getNameBackgroundColor();
        int __id5 = nameBackgroundColorString != null ? nameBackgroundColorColumn : 0;
        String languageString = entity.getLanguage();
        int __id6 = languageString != null ? languageColumn : 0;
        String appVersionInString = entity.getAppVersionIn();
        int __id7 = appVersionInString != null ? appVersionInColumn : 0;
        String backgroundString = entity.getBackground();
        int __id8 = backgroundString != null ? backgroundColumn : 0;
        collect400000(cursor, 0, 0,
                __id5, nameBackgroundColorString,
                __id6, languageString,
                __id7, appVersionInString,
                __id8, backgroundString);
        String backgroundVideoString = entity.getBackgroundVideo();
        int __id9 = backgroundVideoString != null ? backgroundVideoColumn : 0;
        String backgroundDescString = entity.getBackgroundDesc();
        int __id13 = backgroundDescString != null ? backgroundDescColumn : 0;
        String zhBackgroundDescString = entity.getZhBackgroundDesc();
        int __id14 = zhBackgroundDescString != null ? zhBackgroundDescColumn : 0;
        String idBackgroundDescString = entity.getIdBackgroundDesc();
        int __id15 = idBackgroundDescString != null ? idBackgroundDescColumn : 0;
        collect400000(cursor, 0, 0,
                __id9, backgroundVideoString,
                __id13, backgroundDescString,
                __id14, zhBackgroundDescString,
                __id15, idBackgroundDescString);
        String imgUrlString = entity.getImgUrl();
        int __id10 = imgUrlString != null ? imgUrlColumn : 0;
        String urlString = entity.getUrl();
        int __id16 = urlString != null ? urlColumn : 0;
        String versionString = entity.getVersion();
        int __id17 = versionString != null ? versionColumn : 0;
        // The final call carries the key: an entity.getId() of 0 asks ObjectBox for a new id,
        // while a nonzero id overwrites that object. It also writes the five int properties in its
        // numeric slots, and fills the unused string, byte-array and number slots with 0 or null.
        long __assignedId = collect313311(cursor, entity.getId(), 2,
                __id10, imgUrlString,
                __id16, urlString,
                __id17, versionString, 0, null, apiVersionColumn, entity.getApiVersion(),
                isNativeColumn, entity.getNativeFlag(), forceUpdateColumn, entity.getForceUpdate(),
                weightColumn, entity.getWeight(), stickerTypeColumn, entity.getStickerType(),
                0, 0, 0, 0, 0, 0);
        // Storing the assigned id back makes a later put of the same entity update that object
        // rather than add a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

}
