/*
 * Opens the app's SQLite database file ZenlabexDefaultDataBase.db at schema version 1 through the
 * SqlDataBase base class and lists the DAO tables it manages. registerTables builds each DAO with
 * this helper and registers it under its own class, while createAllTables simply defers to the
 * base class. On upgrade the base handling runs first, then a fixed list of older tables is
 * dropped by name and the whole registered schema is created again.
 */
package zenlabex.vilo.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import caldaren.vilo.im.mediascanmodule.db.dao.NoMediaDirDao;
import caldaren.vilo.im.statisticsmodule.db.StatisticTable;
import caldaren.vilo.im.takevideomodule.draft.dao.DraftDao;
import caldaren.vilo.im.tietiedatamodule.db.dao.GroupDao;
import caldaren.vilo.im.tietiedatamodule.db.dao.HomeConfigDao;
import caldaren.vilo.im.tietiedatamodule.db.dao.TieTieItem2Dao;
import caldaren.vilo.im.tietiedatamodule.db.dao.TieTieItemDao;
import caldaren.vilo.im.tietiedatamodule.db.dao.GroupItemDao;
import caldaren.vilo.im.tietiedatamodule.db.dao.TietieItemStatusDao;
import caldaren.vilo.im.tietiedatamodule.db.dao.TietieStatusDao;

import re.vilo.framework.database.SqlDataBase;

public class ZenlabexDatabaseHelper extends SqlDataBase {
    protected final String dataBaseName = "ZenlabexDataBase";

    /**
     * Passes the file name, a null third argument and schema version 1 to the base constructor.
     */
    public ZenlabexDatabaseHelper(Context context) {
        super(context, "ZenlabexDefaultDataBase.db", null, 1);
    }

    @Override
    public void createAllTables(SQLiteDatabase db) {
        super.createAllTables(db);
    }

    @Override
    protected void registerTables() {
        // Every DAO receives this helper as its database and is keyed by its class, so each DAO
        // class appears once in this list.
        registerTable(DraftDao.class, new DraftDao(this));
        registerTable(HomeConfigDao.class, new HomeConfigDao(this));
        registerTable(TieTieItem2Dao.class, new TieTieItem2Dao(this));
        registerTable(GroupItemDao.class, new GroupItemDao(this));
        registerTable(TietieItemStatusDao.class, new TietieItemStatusDao(this));
        registerTable(NoMediaDirDao.class, new NoMediaDirDao(this));
        registerTable(caldaren.vilo.im.data.location.db.dao.LocationDao.class, new caldaren.vilo.im.data.location.db.dao.LocationDao(this));

        registerTable(StatisticTable.class, new StatisticTable(this));

        registerTable(TieTieItemDao.class, new TieTieItemDao(this));
        registerTable(GroupDao.class, new GroupDao(this));
        registerTable(TietieStatusDao.class, new TietieStatusDao(this));


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Runs after the base upgrade, so the tables dropped here are rebuilt by the
        // createAllTables call at the end of dropLegacyTables.
        dropLegacyTables(db, oldVersion, newVersion);
    }

    /**
     * Ignores both version numbers, so every upgrade drops the same tables, and any rows in them
     * are lost before the schema is recreated.
     */
    private void dropLegacyTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db, "draft");

        dropTable(db, "catch_tietie_item_table");
        dropTable(db, "catch_group_item_table");
        dropTable(db, "catch_recent_tietie_item_table");
        dropTable(db, "catch_tietie_status_item_table");
        dropTable(db, "catch_no_media_dir_table");
        dropTable(db, "statistic");

        dropTable(db, "catch_update_tie_item_table");
        dropTable(db, "catch_update_group_item_table");
        dropTable(db, "catch_update_tietie_status_table");


        //create new schema
        createAllTables(db);

    }

}
