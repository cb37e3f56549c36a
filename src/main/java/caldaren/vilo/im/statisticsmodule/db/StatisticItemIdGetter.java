/*
 * Reads an entity's id through getId for the object store's id lookups.
 */
package caldaren.vilo.im.statisticsmodule.db;

final class StatisticItemIdGetter implements io.objectbox.internal.IdGetter<StatisticItem> {
    @Override
    public long getId(StatisticItem object) {
        return object.getId();
    }
}
