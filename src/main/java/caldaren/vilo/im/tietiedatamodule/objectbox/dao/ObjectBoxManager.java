/*
 * Process-wide holder of one ObjectBox BoxStore and of one lazily built DAO per entity type. init
 * must run before any getter, because each getter calls boxFor on the store and a never-built
 * store throws NullPointerException there. Each DAO is created on its first request and cached in
 * its field, so later calls return the same instance, bound to the store that existed when it was
 * made.
 */
package caldaren.vilo.im.tietiedatamodule.objectbox.dao;

import android.content.Context;

import caldaren.vilo.im.BoxStoreFactory;
import caldaren.vilo.im.statisticsmodule.db.StatisticItem;
import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import re.vilo.framework.logging.Logger;

public class ObjectBoxManager {

    // Separator used when list properties are stored as a single string
    public static String SEPARATOR = "~";

    private BoxStore boxStore;
    private TieTieItem2Dao tieTieItem2Dao;
    private TietieItemStatusDao tietieItemStatusDao;
    private TietieGroupDao tietieGroupDao;
    private HomeConfigDao homeConfigDao;
    private StatisticDao statisticDao;

    private ObjectBoxManager() {

    }

    /**
     * Volatile so that, with the double-checked locking in getInstance, other threads see a fully
     * constructed instance.
     */
    private static volatile ObjectBoxManager INSTANCE = null;

    public static ObjectBoxManager getInstance() {

        // The first check skips locking once the instance exists. The second check inside the lock
        // stops two threads that both saw null from each creating a manager.
        if (INSTANCE == null) {
            synchronized (ObjectBoxManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ObjectBoxManager();
                }
            }
        }
        return INSTANCE;

    }


    /**
     * Each call builds and assigns a new BoxStore. DAOs already cached keep the boxes from the
     * store they were created with.
     */
    public void init(Context context) {
        Logger.catchDebug("ObjectBoxManager","jdoe ObjectBoxManager init");
        boxStore = BoxStoreFactory.builder().androidContext(context).build();
    }


    /**
     * Every getter below uses the same pattern: on the first call, take the box for the entity
     * class from the store and wrap it in its DAO.
     */
    public TieTieItem2Dao getTieTieItem2Dao() {
        if (tieTieItem2Dao == null) {
            Box<TieTieItem2> box = boxStore.boxFor(TieTieItem2.class);
            tieTieItem2Dao = new TieTieItem2Dao(box);
        }


        return tieTieItem2Dao;
    }


    public TietieItemStatusDao getTietieItemStatusDao() {
        if (tietieItemStatusDao == null) {
            Box<TietieItemStatus> box = boxStore.boxFor(TietieItemStatus.class);
            tietieItemStatusDao = new TietieItemStatusDao(box);
        }


        return tietieItemStatusDao;
    }


    public TietieGroupDao getTietieGroupDao() {
        if (tietieGroupDao == null) {
            Box<TietieGroup> box = boxStore.boxFor(TietieGroup.class);
            tietieGroupDao = new TietieGroupDao(box);
        }


        return tietieGroupDao;
    }


    public HomeConfigDao getHomeConfigDao() {
        if (homeConfigDao == null) {
            Box<HomeConfigInfo> box = boxStore.boxFor(HomeConfigInfo.class);
            homeConfigDao = new HomeConfigDao(box);
        }


        return homeConfigDao;
    }

    public StatisticDao getStatisticDao() {
        if (statisticDao == null) {
            Box<StatisticItem> box = boxStore.boxFor(StatisticItem.class);
            statisticDao = new StatisticDao(box);
        }


        return statisticDao;
    }

}
