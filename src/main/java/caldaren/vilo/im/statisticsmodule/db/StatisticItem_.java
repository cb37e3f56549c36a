/*
 * Describes the StatisticItem entity to the object store: its names, entity id, class, id property
 * and full property list. It also holds the shared cursor factory and id getter that
 * StatisticItemCursor and the store use. The interface getters just return these static constants,
 * so every caller sees the same instances.
 */
package caldaren.vilo.im.statisticsmodule.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class StatisticItem_ implements EntityInfo<StatisticItem> {
    public static final String __ENTITY_NAME = "StatisticItem";

    public static final String __DB_NAME = "StatisticItem";

    public static final int __ENTITY_ID = 5;

    public static final Class<StatisticItem> __ENTITY_CLASS = StatisticItem.class;

    public static final io.objectbox.internal.CursorFactory<StatisticItem> __CURSOR_FACTORY = new StatisticItemCursorFactory();

    static final StatisticItemIdGetter __ID_GETTER = new StatisticItemIdGetter();

    public final static StatisticItem_ __INSTANCE = new StatisticItem_();

    /**
     * Each Property gives its position in __ALL_PROPERTIES, then its property id, Java type and
     * name. _id also carries the id flag and a database name. StatisticItemCursor reads the .id
     * values, so changing a number here changes where values are stored.
     */
    public final static Property _id = new Property(0, 1, long.class, "_id", true, "_id");

    public final static Property iv = new Property(1, 2, int.class, "iv");

    public final static Property time = new Property(2, 3, double.class, "time");

    public final static Property timestr = new Property(3, 4, String.class, "timestr");

    public final static Property cmd = new Property(4, 5, int.class, "cmd");

    public final static Property remainUrl = new Property(5, 6, String.class, "remainUrl");

    /**
     * Listed in ordinal order, matching the first constructor argument of each property.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
        _id,
        iv,
        time,
        timestr,
        cmd,
        remainUrl
    };

    public final static Property __ID_PROPERTY = _id;

    @Override
    public Class<StatisticItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<StatisticItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<StatisticItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }
}
