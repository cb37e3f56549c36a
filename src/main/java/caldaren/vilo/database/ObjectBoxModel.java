package caldaren.vilo.database;

import caldaren.vilo.im.statisticsmodule.db.StatisticItem_;
import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo_;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2_;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup_;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus_;

import io.objectbox.e;
import io.objectbox.f;

/**
 * The five entity names built below match the five __INSTANCE objects registered in buildModel().
 */
public class ObjectBoxModel {

  public static io.objectbox.b_2 buildModel() {
    // The byte array is finished before any instance is registered.
    io.objectbox.b_2 model = new io.objectbox.b_2(buildModelBytes());
    model.a(TietieItemStatus_.__INSTANCE);
    model.a(TietieGroup_.__INSTANCE);
    model.a(HomeConfigInfo_.__INSTANCE);
    model.a(TieTieItem2_.__INSTANCE);
    model.a(StatisticItem_.__INSTANCE);
    return model;
  }

  private static byte[] buildModelBytes() {
    e modelBuilder = new e();
    // This pair equals the one given to StatisticItem at its entity line. Five is the highest
    // first value among the five entities, so adding an entity means updating this line to match.
    modelBuilder.a(5, 6716244730598785938L);
    // This pair equals the .b pair on StatisticItem's _id property. Five is the highest among the
    // .b pairs on the five .a(141) properties.
    modelBuilder.b(5, 4438624866935138233L);
    modelBuilder.c(0, 0L);

    // entity TietieItemStatus
    f tietieItemStatusBuilder = modelBuilder.a("TietieItemStatus");
    // The .b pair repeats the pair of this entity's highest-numbered property, itemId (10). The
    // same holds for every entity below, so a new property has to update it.
    tietieItemStatusBuilder.a(3, 8505451950503655863L).b(10, 1927994808030674880L);
    tietieItemStatusBuilder.a(1);

    // property mDownStatus
    tietieItemStatusBuilder.a("mDownStatus", 5).a(2, 1792370328382880465L)
        .a(4);
    // property isSaveAsset
    tietieItemStatusBuilder.a("isSaveAsset", 5).a(3, 7455344804794099628L)
        .a(4);
    // property mExpired
    tietieItemStatusBuilder.a("mExpired", 5).a(4, 6562036485847186965L)
        .a(4);
    // property mDelete
    tietieItemStatusBuilder.a("mDelete", 1).a(5, 2973519146372907741L)
        .a(4);
    // property mDownloadProgress
    tietieItemStatusBuilder.a("mDownloadProgress", 7).a(6, 7309767016255766388L)
        .a(4);
    // property mDownLoadSeq
    tietieItemStatusBuilder.a("mDownLoadSeq", 6).a(7, 5359317486874508536L)
        .a(4);
    // property itemConten
    tietieItemStatusBuilder.a("itemConten", 9).a(8, 7233729525653949602L);
    // property groupId
    tietieItemStatusBuilder.a("groupId", 5).a(9, 386635642271106649L)
        .a(4);
    // property itemId
    tietieItemStatusBuilder.a("itemId", 6).a(10, 1927994808030674880L).a(141)
        .b(3, 4695875098811758656L);
    // Each entity block is closed here before the next modelBuilder.a(name) call opens another.
    tietieItemStatusBuilder.b();

    // entity TietieGroup
    f tietieGroupBuilder = modelBuilder.a("TietieGroup");
    tietieGroupBuilder.a(2, 4844796857081514554L).b(23, 9196570473395522455L);
    tietieGroupBuilder.a(1);

    // property group_id
    tietieGroupBuilder.a("group_id", 6).a(2, 2488222367408842035L).a(141)
        .b(2, 9102075023803004661L);
    // property group_type
    tietieGroupBuilder.a("group_type", 5).a(3, 4682415539211032913L)
        .a(4);
    // property group_seq
    tietieGroupBuilder.a("group_seq", 5).a(4, 7162540424777300242L)
        .a(4);
    // property group_color
    tietieGroupBuilder.a("group_color", 9).a(5, 1466410879789403554L);
    // property group_ad
    tietieGroupBuilder.a("group_ad", 9).a(6, 9184731454622845838L);
    // property l_zh_group_ad
    tietieGroupBuilder.a("l_zh_group_ad", 9).a(7, 1443792928891057298L);
    // property l_id_group_ad
    tietieGroupBuilder.a("l_id_group_ad", 9).a(8, 4022211607073419647L);
    // property group_country
    tietieGroupBuilder.a("group_country", 9).a(9, 2320544258757935946L);
    // property group_name
    tietieGroupBuilder.a("group_name", 9).a(10, 1721111978195876926L);
    // property l_zh_group_name
    tietieGroupBuilder.a("l_zh_group_name", 9).a(11, 7021841357870573082L);
    // property l_id_group_name
    tietieGroupBuilder.a("l_id_group_name", 9).a(12, 7480758715127448474L);
    // property l_zhCHT_group_name
    tietieGroupBuilder.a("l_zhCHT_group_name", 9).a(13, 8195239870855094768L);
    // property group_author
    tietieGroupBuilder.a("group_author", 9).a(14, 1262612315520310129L);
    // property group_desc
    tietieGroupBuilder.a("group_desc", 9).a(15, 748770334722665563L);
    // property group_cover
    tietieGroupBuilder.a("group_cover", 9).a(16, 7601654810087613817L);
    // property group_top_image
    tietieGroupBuilder.a("group_top_image", 9).a(17, 1592705582183517111L);
    // property group_price
    tietieGroupBuilder.a("group_price", 9).a(18, 8088025843676722118L);
    // property group_downloaded_status
    tietieGroupBuilder.a("group_downloaded_status", 9).a(19, 719829355033156594L);
    // property group_auto_download
    tietieGroupBuilder.a("group_auto_download", 5).a(20, 3521579163738118870L)
        .a(4);
    // property group_expires
    tietieGroupBuilder.a("group_expires", 9).a(21, 5759547534657526420L);
    // property group_status
    tietieGroupBuilder.a("group_status", 9).a(22, 7585348615488824245L);
    // property group_version
    tietieGroupBuilder.a("group_version", 5).a(23, 9196570473395522455L)
        .a(4);
    tietieGroupBuilder.b();

    // entity HomeConfigInfo
    f homeConfigInfoBuilder = modelBuilder.a("HomeConfigInfo");
    homeConfigInfoBuilder.a(4, 6301538827417970844L).b(21, 3737618886186509861L);
    homeConfigInfoBuilder.a(1);

    // property id
    homeConfigInfoBuilder.a("id", 6).a(1, 2054105089058434978L).a(141)
        .b(4, 4777683147149962927L);
    // property api_version
    homeConfigInfoBuilder.a("api_version", 5).a(2, 3073927450783238745L)
        .a(4);
    // property system
    homeConfigInfoBuilder.a("system", 9).a(3, 3812517581501930090L);
    // property name
    homeConfigInfoBuilder.a("name", 9).a(15, 3168797380669281755L);
    // property l_zh_name
    homeConfigInfoBuilder.a("l_zh_name", 9).a(16, 6898390947261186678L);
    // property l_id_name
    homeConfigInfoBuilder.a("l_id_name", 9).a(17, 2720697486280143556L);
    // property name_background_color
    homeConfigInfoBuilder.a("name_background_color", 9).a(18, 6120272496860082435L);
    // property language
    homeConfigInfoBuilder.a("language", 9).a(4, 3985947836207509563L);
    // property app_version_in
    homeConfigInfoBuilder.a("app_version_in", 9).a(5, 3785453982028064788L);
    // property is_native
    homeConfigInfoBuilder.a("is_native", 5).a(6, 1712575680818981229L)
        .a(4);
    // property background
    homeConfigInfoBuilder.a("background", 9).a(7, 8171207474468184489L);
    // property background_video
    homeConfigInfoBuilder.a("background_video", 9).a(19, 6046513820516659374L);
    // property background_desc
    homeConfigInfoBuilder.a("background_desc", 9).a(8, 1056611583793681629L);
    // property l_zh_background_desc
    homeConfigInfoBuilder.a("l_zh_background_desc", 9).a(9, 7137992127464193034L);
    // property l_id_background_desc
    homeConfigInfoBuilder.a("l_id_background_desc", 9).a(10, 2787684945388874186L);
    // property img_url
    homeConfigInfoBuilder.a("img_url", 9).a(11, 3462402177080939475L);
    // property url
    homeConfigInfoBuilder.a("url", 9).a(12, 1180951078682778233L);
    // property force_update
    homeConfigInfoBuilder.a("force_update", 5).a(20, 9196835208994169296L)
        .a(4);
    // property weight
    homeConfigInfoBuilder.a("weight", 5).a(13, 1251256219569832094L)
        .a(4);
    // property version
    homeConfigInfoBuilder.a("version", 9).a(14, 8200638842803050974L);
    // property sticker_type
    homeConfigInfoBuilder.a("sticker_type", 5).a(21, 3737618886186509861L)
        .a(4);
    homeConfigInfoBuilder.b();

    // entity TieTieItem2
    f tieTieItem2Builder = modelBuilder.a("TieTieItem2");
    tieTieItem2Builder.a(1, 3804574734774168193L).b(45, 2393255742871536692L);
    tieTieItem2Builder.a(1);

    // property item_id
    tieTieItem2Builder.a("item_id", 6).a(2, 7068993791511939764L).a(141)
        .b(1, 4361263263662794750L);
    // property group_id
    tieTieItem2Builder.a("group_id", 5).a(3, 9181891500298187302L)
        .a(4);
    // property item_name
    tieTieItem2Builder.a("item_name", 9).a(4, 5565788208820307799L);
    // property l_zh_item_name
    tieTieItem2Builder.a("l_zh_item_name", 9).a(5, 3708796037021676688L);
    // property l_id_item_name
    tieTieItem2Builder.a("l_id_item_name", 9).a(6, 2980027634820613095L);
    // property l_zhCHT_item_name
    tieTieItem2Builder.a("l_zhCHT_item_name", 9).a(7, 5046337163921306138L);
    // property item_cover
    tieTieItem2Builder.a("item_cover", 9).a(8, 1563491294366641658L);
    // property item_seq
    tieTieItem2Builder.a("item_seq", 5).a(9, 7246026509837208789L)
        .a(4);
    // property item_level_mutex
    tieTieItem2Builder.a("item_level_mutex", 5).a(10, 8785411151269702916L)
        .a(4);
    // property item_url
    tieTieItem2Builder.a("item_url", 9).a(11, 5716977609580724490L);
    // property item_frame
    tieTieItem2Builder.a("item_frame", 9).a(12, 1199971139380907655L);
    // property item_filter_link_music
    tieTieItem2Builder.a("item_filter_link_music", 5).a(13, 6507540391620738516L)
        .a(2);
    // property item_downloaded_status
    tieTieItem2Builder.a("item_downloaded_status", 9).a(14, 4779950980829448361L);
    // property item_downloaded_status_pic
    tieTieItem2Builder.a("item_downloaded_status_pic", 9).a(15, 4861859518396816264L);
    // property item_auto_download
    tieTieItem2Builder.a("item_auto_download", 5).a(16, 3361792104708590277L)
        .a(4);
    // property item_text_stroke_width
    tieTieItem2Builder.a("item_text_stroke_width", 5).a(17, 1296463961176990650L)
        .a(4);
    // property item_hot_group
    tieTieItem2Builder.a("item_hot_group", 5).a(18, 5807493671126810971L)
        .a(4);
    // property item_bubble_scale
    tieTieItem2Builder.a("item_bubble_scale", 7).a(19, 4410575475217387062L)
        .a(4);
    // property item_filter_concentration
    tieTieItem2Builder.a("item_filter_concentration", 7).a(20, 4269819865781558328L)
        .a(4);
    // property item_version
    tieTieItem2Builder.a("item_version", 6).a(21, 34167623757233156L)
        .a(4);
    // property item_photo
    tieTieItem2Builder.a("item_photo", 9).a(22, 237944199819548698L);
    // property item_filter_effect
    tieTieItem2Builder.a("item_filter_effect", 5).a(23, 4968271168782311484L)
        .a(2);
    // property item_def_duration
    tieTieItem2Builder.a("item_def_duration", 8).a(24, 4472404469672419283L)
        .a(4);
    // property item_text_show_delay
    tieTieItem2Builder.a("item_text_show_delay", 9).a(25, 5064998041914911037L);
    // property item_delay_times
    tieTieItem2Builder.a("item_delay_times", 9).a(26, 9134811050734563242L);
    // property item_sequence
    tieTieItem2Builder.a("item_sequence", 9).a(27, 596870939512287524L);
    // property item_images
    tieTieItem2Builder.a("item_images", 9).a(28, 5320534834294070749L);
    // property item_sound
    tieTieItem2Builder.a("item_sound", 9).a(29, 7974118868495769652L);
    // property item_font
    tieTieItem2Builder.a("item_font", 9).a(30, 5366529278785629424L);
    // property item_country
    tieTieItem2Builder.a("item_country", 9).a(31, 1128876575519419043L);
    // property item_anchor
    tieTieItem2Builder.a("item_anchor", 9).a(32, 7256125451505718196L);
    // property item_filter_link_groups
    tieTieItem2Builder.a("item_filter_link_groups", 9).a(33, 6388136797991376623L);
    // property item_transform
    tieTieItem2Builder.a("item_transform", 9).a(34, 2020614198343533451L);
    // property item_box
    tieTieItem2Builder.a("item_box", 9).a(35, 3693442273980492187L);
    // property item_bubble_padding
    tieTieItem2Builder.a("item_bubble_padding", 9).a(36, 5151986018097807615L);
    // property item_trace
    tieTieItem2Builder.a("item_trace", 9).a(37, 5288107329806051805L);
    // property item_size
    tieTieItem2Builder.a("item_size", 9).a(38, 4975698288833257824L);
    // property item_status
    tieTieItem2Builder.a("item_status", 9).a(39, 7524187434954440295L);
    // property item_preview_image
    tieTieItem2Builder.a("item_preview_image", 9).a(40, 4718340694009425574L);
    // property ext_type
    tieTieItem2Builder.a("ext_type", 5).a(41, 2292865988419671606L)
        .a(4);
    // property item_filter_filter_type
    tieTieItem2Builder.a("item_filter_filter_type", 5).a(42, 5366457380234016520L)
        .a(4);
    // property ext
    tieTieItem2Builder.a("ext", 9).a(43, 615426486960925192L);
    // property addParam1
    tieTieItem2Builder.a("addParam1", 9).a(44, 8539281223144279934L);
    // property addParam2
    tieTieItem2Builder.a("addParam2", 9).a(45, 2393255742871536692L);
    // addParam2 (45) is the highest property number, matching .b(45, ...) on the entity line.
    tieTieItem2Builder.b();

    // entity StatisticItem
    f statisticItemBuilder = modelBuilder.a("StatisticItem");
    statisticItemBuilder.a(5, 6716244730598785938L).b(6, 6422115348684569895L);
    statisticItemBuilder.a(1);

    // property _id
    statisticItemBuilder.a("_id", 6).a(1, 934794144063881585L).a(141)
        .b(5, 4438624866935138233L);
    // property iv
    statisticItemBuilder.a("iv", 5).a(2, 1357082749319158274L)
        .a(4);
    // property time
    statisticItemBuilder.a("time", 8).a(3, 6253041359671769049L)
        .a(4);
    // property timestr
    statisticItemBuilder.a("timestr", 9).a(4, 1693739874826338658L);
    // property cmd
    statisticItemBuilder.a("cmd", 5).a(5, 2390591097282963327L)
        .a(4);
    // property remainUrl
    statisticItemBuilder.a("remainUrl", 9).a(6, 6422115348684569895L);
    statisticItemBuilder.b();

    // The builder's result is what the b_2 constructor receives in buildModel().
    return modelBuilder.a();
  }
}
