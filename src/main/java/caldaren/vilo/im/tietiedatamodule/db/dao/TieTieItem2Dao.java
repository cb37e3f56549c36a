package caldaren.vilo.im.tietiedatamodule.db.dao;

import re.vilo.framework.database.SqlDataBase;

/**
 * The item table catch_tietie_item_table, with the same columns as the update cache table that
 * TieTieItemDao keeps.
 */
public class TieTieItem2Dao extends TieTieItemDao {

    public TieTieItem2Dao(SqlDataBase sdb) {
        // Only the table name differs, and every query comes from TieTieItemDao.
        super("catch_tietie_item_table", sdb);
    }
}
