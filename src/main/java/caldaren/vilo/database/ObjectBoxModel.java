package caldaren.vilo.database;

import caldaren.vilo.im.statisticsmodule.db.StatisticItem_;
import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo_;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2_;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup_;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * The five entity names built below match the five __INSTANCE objects registered in buildModel().
 */
public class ObjectBoxModel {

  public static BoxStoreBuilder buildModel() {
    // The byte array is finished before any instance is registered.
    BoxStoreBuilder model = new BoxStoreBuilder(buildModelBytes());
    model.entity(TietieItemStatus_.__INSTANCE);
    model.entity(TietieGroup_.__INSTANCE);
    model.entity(HomeConfigInfo_.__INSTANCE);
    model.entity(TieTieItem2_.__INSTANCE);
    model.entity(StatisticItem_.__INSTANCE);
    return model;
  }

  private static byte[] buildModelBytes() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // This pair equals the one given to StatisticItem at its entity line. Five is the highest
    // first value among the five entities, so adding an entity means updating this line to match.
    modelBuilder.lastEntityId(5, 6716244730598785938L);
    // This pair equals the .indexId pair on StatisticItem's _id property. Five is the highest among the
    // .indexId pairs on the five .flags(141) properties.
    modelBuilder.lastIndexId(5, 4438624866935138233L);
    modelBuilder.lastRelationId(0, 0L);

    // entity TietieItemStatus
    ModelBuilder.EntityBuilder tietieItemStatusBuilder = modelBuilder.entity("TietieItemStatus");
    // The .lastPropertyId pair repeats the pair of this entity's highest-numbered property, itemId (10). The
    // same holds for every entity below, so a new property has to update it.
    tietieItemStatusBuilder.id(3, 8505451950503655863L).lastPropertyId(10, 1927994808030674880L);
    tietieItemStatusBuilder.flags(1);

    // property mDownStatus
    tietieItemStatusBuilder.property("mDownStatus", 5).id(2, 1792370328382880465L)
        .flags(4);
    // property isSaveAsset
    tietieItemStatusBuilder.property("isSaveAsset", 5).id(3, 7455344804794099628L)
        .flags(4);
    // property mExpired
    tietieItemStatusBuilder.property("mExpired", 5).id(4, 6562036485847186965L)
        .flags(4);
    // property mDelete
    tietieItemStatusBuilder.property("mDelete", 1).id(5, 2973519146372907741L)
        .flags(4);
    // property mDownloadProgress
    tietieItemStatusBuilder.property("mDownloadProgress", 7).id(6, 7309767016255766388L)
        .flags(4);
    // property mDownLoadSeq
    tietieItemStatusBuilder.property("mDownLoadSeq", 6).id(7, 5359317486874508536L)
        .flags(4);
    // property itemConten
    tietieItemStatusBuilder.property("itemConten", 9).id(8, 7233729525653949602L);
    // property groupId
    tietieItemStatusBuilder.property("groupId", 5).id(9, 386635642271106649L)
        .flags(4);
    // property itemId
    tietieItemStatusBuilder.property("itemId", 6).id(10, 1927994808030674880L).flags(141)
        .indexId(3, 4695875098811758656L);
    // Each entity block is closed here before the next modelBuilder.entity(name) call opens another.
    tietieItemStatusBuilder.entityDone();

    // entity TietieGroup
    ModelBuilder.EntityBuilder tietieGroupBuilder = modelBuilder.entity("TietieGroup");
    tietieGroupBuilder.id(2, 4844796857081514554L).lastPropertyId(23, 9196570473395522455L);
    tietieGroupBuilder.flags(1);

    // property group_id
    tietieGroupBuilder.property("group_id", 6).id(2, 2488222367408842035L).flags(141)
        .indexId(2, 9102075023803004661L);
    // property group_type
    tietieGroupBuilder.property("group_type", 5).id(3, 4682415539211032913L)
        .flags(4);
    // property group_seq
    tietieGroupBuilder.property("group_seq", 5).id(4, 7162540424777300242L)
        .flags(4);
    // property group_color
    tietieGroupBuilder.property("group_color", 9).id(5, 1466410879789403554L);
    // property group_ad
    tietieGroupBuilder.property("group_ad", 9).id(6, 9184731454622845838L);
    // property l_zh_group_ad
    tietieGroupBuilder.property("l_zh_group_ad", 9).id(7, 1443792928891057298L);
    // property l_id_group_ad
    tietieGroupBuilder.property("l_id_group_ad", 9).id(8, 4022211607073419647L);
    // property group_country
    tietieGroupBuilder.property("group_country", 9).id(9, 2320544258757935946L);
    // property group_name
    tietieGroupBuilder.property("group_name", 9).id(10, 1721111978195876926L);
    // property l_zh_group_name
    tietieGroupBuilder.property("l_zh_group_name", 9).id(11, 7021841357870573082L);
    // property l_id_group_name
    tietieGroupBuilder.property("l_id_group_name", 9).id(12, 7480758715127448474L);
    // property l_zhCHT_group_name
    tietieGroupBuilder.property("l_zhCHT_group_name", 9).id(13, 8195239870855094768L);
    // property group_author
    tietieGroupBuilder.property("group_author", 9).id(14, 1262612315520310129L);
    // property group_desc
    tietieGroupBuilder.property("group_desc", 9).id(15, 748770334722665563L);
    // property group_cover
    tietieGroupBuilder.property("group_cover", 9).id(16, 7601654810087613817L);
    // property group_top_image
    tietieGroupBuilder.property("group_top_image", 9).id(17, 1592705582183517111L);
    // property group_price
    tietieGroupBuilder.property("group_price", 9).id(18, 8088025843676722118L);
    // property group_downloaded_status
    tietieGroupBuilder.property("group_downloaded_status", 9).id(19, 719829355033156594L);
    // property group_auto_download
    tietieGroupBuilder.property("group_auto_download", 5).id(20, 3521579163738118870L)
        .flags(4);
    // property group_expires
    tietieGroupBuilder.property("group_expires", 9).id(21, 5759547534657526420L);
    // property group_status
    tietieGroupBuilder.property("group_status", 9).id(22, 7585348615488824245L);
    // property group_version
    tietieGroupBuilder.property("group_version", 5).id(23, 9196570473395522455L)
        .flags(4);
    tietieGroupBuilder.entityDone();

    // entity HomeConfigInfo
    ModelBuilder.EntityBuilder homeConfigInfoBuilder = modelBuilder.entity("HomeConfigInfo");
    homeConfigInfoBuilder.id(4, 6301538827417970844L).lastPropertyId(21, 3737618886186509861L);
    homeConfigInfoBuilder.flags(1);

    // property id
    homeConfigInfoBuilder.property("id", 6).id(1, 2054105089058434978L).flags(141)
        .indexId(4, 4777683147149962927L);
    // property api_version
    homeConfigInfoBuilder.property("api_version", 5).id(2, 3073927450783238745L)
        .flags(4);
    // property system
    homeConfigInfoBuilder.property("system", 9).id(3, 3812517581501930090L);
    // property name
    homeConfigInfoBuilder.property("name", 9).id(15, 3168797380669281755L);
    // property l_zh_name
    homeConfigInfoBuilder.property("l_zh_name", 9).id(16, 6898390947261186678L);
    // property l_id_name
    homeConfigInfoBuilder.property("l_id_name", 9).id(17, 2720697486280143556L);
    // property name_background_color
    homeConfigInfoBuilder.property("name_background_color", 9).id(18, 6120272496860082435L);
    // property language
    homeConfigInfoBuilder.property("language", 9).id(4, 3985947836207509563L);
    // property app_version_in
    homeConfigInfoBuilder.property("app_version_in", 9).id(5, 3785453982028064788L);
    // property is_native
    homeConfigInfoBuilder.property("is_native", 5).id(6, 1712575680818981229L)
        .flags(4);
    // property background
    homeConfigInfoBuilder.property("background", 9).id(7, 8171207474468184489L);
    // property background_video
    homeConfigInfoBuilder.property("background_video", 9).id(19, 6046513820516659374L);
    // property background_desc
    homeConfigInfoBuilder.property("background_desc", 9).id(8, 1056611583793681629L);
    // property l_zh_background_desc
    homeConfigInfoBuilder.property("l_zh_background_desc", 9).id(9, 7137992127464193034L);
    // property l_id_background_desc
    homeConfigInfoBuilder.property("l_id_background_desc", 9).id(10, 2787684945388874186L);
    // property img_url
    homeConfigInfoBuilder.property("img_url", 9).id(11, 3462402177080939475L);
    // property url
    homeConfigInfoBuilder.property("url", 9).id(12, 1180951078682778233L);
    // property force_update
    homeConfigInfoBuilder.property("force_update", 5).id(20, 9196835208994169296L)
        .flags(4);
    // property weight
    homeConfigInfoBuilder.property("weight", 5).id(13, 1251256219569832094L)
        .flags(4);
    // property version
    homeConfigInfoBuilder.property("version", 9).id(14, 8200638842803050974L);
    // property sticker_type
    homeConfigInfoBuilder.property("sticker_type", 5).id(21, 3737618886186509861L)
        .flags(4);
    homeConfigInfoBuilder.entityDone();

    // entity TieTieItem2
    ModelBuilder.EntityBuilder tieTieItem2Builder = modelBuilder.entity("TieTieItem2");
    tieTieItem2Builder.id(1, 3804574734774168193L).lastPropertyId(45, 2393255742871536692L);
    tieTieItem2Builder.flags(1);

    // property item_id
    tieTieItem2Builder.property("item_id", 6).id(2, 7068993791511939764L).flags(141)
        .indexId(1, 4361263263662794750L);
    // property group_id
    tieTieItem2Builder.property("group_id", 5).id(3, 9181891500298187302L)
        .flags(4);
    // property item_name
    tieTieItem2Builder.property("item_name", 9).id(4, 5565788208820307799L);
    // property l_zh_item_name
    tieTieItem2Builder.property("l_zh_item_name", 9).id(5, 3708796037021676688L);
    // property l_id_item_name
    tieTieItem2Builder.property("l_id_item_name", 9).id(6, 2980027634820613095L);
    // property l_zhCHT_item_name
    tieTieItem2Builder.property("l_zhCHT_item_name", 9).id(7, 5046337163921306138L);
    // property item_cover
    tieTieItem2Builder.property("item_cover", 9).id(8, 1563491294366641658L);
    // property item_seq
    tieTieItem2Builder.property("item_seq", 5).id(9, 7246026509837208789L)
        .flags(4);
    // property item_level_mutex
    tieTieItem2Builder.property("item_level_mutex", 5).id(10, 8785411151269702916L)
        .flags(4);
    // property item_url
    tieTieItem2Builder.property("item_url", 9).id(11, 5716977609580724490L);
    // property item_frame
    tieTieItem2Builder.property("item_frame", 9).id(12, 1199971139380907655L);
    // property item_filter_link_music
    tieTieItem2Builder.property("item_filter_link_music", 5).id(13, 6507540391620738516L)
        .flags(2);
    // property item_downloaded_status
    tieTieItem2Builder.property("item_downloaded_status", 9).id(14, 4779950980829448361L);
    // property item_downloaded_status_pic
    tieTieItem2Builder.property("item_downloaded_status_pic", 9).id(15, 4861859518396816264L);
    // property item_auto_download
    tieTieItem2Builder.property("item_auto_download", 5).id(16, 3361792104708590277L)
        .flags(4);
    // property item_text_stroke_width
    tieTieItem2Builder.property("item_text_stroke_width", 5).id(17, 1296463961176990650L)
        .flags(4);
    // property item_hot_group
    tieTieItem2Builder.property("item_hot_group", 5).id(18, 5807493671126810971L)
        .flags(4);
    // property item_bubble_scale
    tieTieItem2Builder.property("item_bubble_scale", 7).id(19, 4410575475217387062L)
        .flags(4);
    // property item_filter_concentration
    tieTieItem2Builder.property("item_filter_concentration", 7).id(20, 4269819865781558328L)
        .flags(4);
    // property item_version
    tieTieItem2Builder.property("item_version", 6).id(21, 34167623757233156L)
        .flags(4);
    // property item_photo
    tieTieItem2Builder.property("item_photo", 9).id(22, 237944199819548698L);
    // property item_filter_effect
    tieTieItem2Builder.property("item_filter_effect", 5).id(23, 4968271168782311484L)
        .flags(2);
    // property item_def_duration
    tieTieItem2Builder.property("item_def_duration", 8).id(24, 4472404469672419283L)
        .flags(4);
    // property item_text_show_delay
    tieTieItem2Builder.property("item_text_show_delay", 9).id(25, 5064998041914911037L);
    // property item_delay_times
    tieTieItem2Builder.property("item_delay_times", 9).id(26, 9134811050734563242L);
    // property item_sequence
    tieTieItem2Builder.property("item_sequence", 9).id(27, 596870939512287524L);
    // property item_images
    tieTieItem2Builder.property("item_images", 9).id(28, 5320534834294070749L);
    // property item_sound
    tieTieItem2Builder.property("item_sound", 9).id(29, 7974118868495769652L);
    // property item_font
    tieTieItem2Builder.property("item_font", 9).id(30, 5366529278785629424L);
    // property item_country
    tieTieItem2Builder.property("item_country", 9).id(31, 1128876575519419043L);
    // property item_anchor
    tieTieItem2Builder.property("item_anchor", 9).id(32, 7256125451505718196L);
    // property item_filter_link_groups
    tieTieItem2Builder.property("item_filter_link_groups", 9).id(33, 6388136797991376623L);
    // property item_transform
    tieTieItem2Builder.property("item_transform", 9).id(34, 2020614198343533451L);
    // property item_box
    tieTieItem2Builder.property("item_box", 9).id(35, 3693442273980492187L);
    // property item_bubble_padding
    tieTieItem2Builder.property("item_bubble_padding", 9).id(36, 5151986018097807615L);
    // property item_trace
    tieTieItem2Builder.property("item_trace", 9).id(37, 5288107329806051805L);
    // property item_size
    tieTieItem2Builder.property("item_size", 9).id(38, 4975698288833257824L);
    // property item_status
    tieTieItem2Builder.property("item_status", 9).id(39, 7524187434954440295L);
    // property item_preview_image
    tieTieItem2Builder.property("item_preview_image", 9).id(40, 4718340694009425574L);
    // property ext_type
    tieTieItem2Builder.property("ext_type", 5).id(41, 2292865988419671606L)
        .flags(4);
    // property item_filter_filter_type
    tieTieItem2Builder.property("item_filter_filter_type", 5).id(42, 5366457380234016520L)
        .flags(4);
    // property ext
    tieTieItem2Builder.property("ext", 9).id(43, 615426486960925192L);
    // property addParam1
    tieTieItem2Builder.property("addParam1", 9).id(44, 8539281223144279934L);
    // property addParam2
    tieTieItem2Builder.property("addParam2", 9).id(45, 2393255742871536692L);
    // addParam2 (45) is the highest property number, matching .lastPropertyId(45, ...) on the entity line.
    tieTieItem2Builder.entityDone();

    // entity StatisticItem
    ModelBuilder.EntityBuilder statisticItemBuilder = modelBuilder.entity("StatisticItem");
    statisticItemBuilder.id(5, 6716244730598785938L).lastPropertyId(6, 6422115348684569895L);
    statisticItemBuilder.flags(1);

    // property _id
    statisticItemBuilder.property("_id", 6).id(1, 934794144063881585L).flags(141)
        .indexId(5, 4438624866935138233L);
    // property iv
    statisticItemBuilder.property("iv", 5).id(2, 1357082749319158274L)
        .flags(4);
    // property time
    statisticItemBuilder.property("time", 8).id(3, 6253041359671769049L)
        .flags(4);
    // property timestr
    statisticItemBuilder.property("timestr", 9).id(4, 1693739874826338658L);
    // property cmd
    statisticItemBuilder.property("cmd", 5).id(5, 2390591097282963327L)
        .flags(4);
    // property remainUrl
    statisticItemBuilder.property("remainUrl", 9).id(6, 6422115348684569895L);
    statisticItemBuilder.entityDone();

    // The builder's result is what the BoxStoreBuilder constructor receives in buildModel().
    return modelBuilder.build();
  }
}
