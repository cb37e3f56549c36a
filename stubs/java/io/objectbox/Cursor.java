// Stand-in for ObjectBox 1.x io.objectbox.Cursor. The generated cursors hand an entity's values to the static collect
// calls property id by property id, as they would to the native store; here those values gather into a row of the
// in-memory Box, keyed by the entity id (an id of 0 gets the next free one).
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Cursor<T> {
    static final int PUT_FLAG_FIRST = 1;
    static final int PUT_FLAG_COMPLETE = 2;

    private static final AtomicLong HANDLES = new AtomicLong();
    /**
     * Handles are counters, not native pointers; the static collect calls find their cursor here
     * and throw once it is closed.
     */
    private static final Map<Long, Cursor<?>> OPEN = new ConcurrentHashMap<>();

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStore;

    private Map<Integer, Object> row = new HashMap<>();

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStore = boxStore;
        OPEN.put(cursor, this);
    }

    static long newHandle() {
        return HANDLES.incrementAndGet();
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    void close() {
        OPEN.remove(cursor);
    }

    /**
     * Unlike the native call, values stay boxed in a map by property id: pairs with id 0 are
     * dropped, a call without PUT_FLAG_COMPLETE only buffers and returns 0, and the complete call
     * stores the row and returns its id.
     */
    private long collect(long keyIfComplete, int flags, Object... idValuePairs) {
        if ((flags & PUT_FLAG_FIRST) != 0) {
            row = new HashMap<>();
        }
        for (int i = 0; i < idValuePairs.length; i += 2) {
            int propertyId = (Integer) idValuePairs[i];
            if (propertyId != 0) {
                row.put(propertyId, idValuePairs[i + 1]);
            }
        }
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return 0;
        }
        long id = boxStore.boxFor(entityInfo.getEntityClass()).store(keyIfComplete, row);
        row = new HashMap<>();
        return id;
    }

    private static Cursor<?> open(long cursor) {
        Cursor<?> c = OPEN.get(cursor);
        if (c == null) {
            throw new IllegalStateException("Cursor " + cursor + " is closed");
        }
        return c;
    }

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3,
                                        int idInt1, int valueInt1, int idInt2, int valueInt2,
                                        int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return open(cursor).collect(keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                idBA1, valueBA1, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                idInt1, valueInt1, idInt2, valueInt2, idInt3, valueInt3, idFloat1, valueFloat1, idDouble1, valueDouble1);
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return open(cursor).collect(keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2,
                idStr3, valueStr3, idStr4, valueStr4);
    }
}
