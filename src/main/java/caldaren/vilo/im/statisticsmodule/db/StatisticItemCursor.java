/*
 * Writes StatisticItem objects into the object store. put gathers the entity's values, tags each
 * one with the property id taken from StatisticItem_, and hands them all to the base Cursor in a
 * single call.
 */
package caldaren.vilo.im.statisticsmodule.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class StatisticItemCursor extends Cursor<StatisticItem> {
    private final static StatisticItemIdGetter idGetter = StatisticItem_.__ID_GETTER;

    private final static int ivId = StatisticItem_.iv.id;
    private final static int timeId = StatisticItem_.time.id;
    private final static int timestrId = StatisticItem_.timestr.id;
    private final static int cmdId = StatisticItem_.cmd.id;
    private final static int remainUrlId = StatisticItem_.remainUrl.id;

    public StatisticItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StatisticItem_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(StatisticItem entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(StatisticItem entity) {
        String timestr = entity.getTimestr();
        // A null string is passed with property id 0 instead of its real id, so that slot carries
        // no value.
        int __id2 = timestr != null ? timestrId : 0;
        String remainUrl = entity.getRemainUrl();
        int __id3 = remainUrl != null ? remainUrlId : 0;

        long id = collect313311(this.cursor, entity.getId(), 3,
            __id2, timestr, 
            __id3, remainUrl, 
            0, null, 0, null, 
            ivId, entity.getIv(), cmdId, entity.getCmd(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, timeId, entity.getTime());
        // The id the store returns is written back into the entity, so a later put of the same
        // object targets the same record.
        entity.setId(id);
        return id;
    }
}
