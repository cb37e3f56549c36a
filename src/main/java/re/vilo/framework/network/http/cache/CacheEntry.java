/*
 * Holds one cached object with its key, entry timestamp, valid period and last-use time, and
 * converts the object to and from text through its own CacheableObject methods. DataCache builds
 * entries, stamps lastUsedTime on each read and persists them as a CacheRecord through
 * toCacheRecord. isExpired decides freshness from enterTime plus validTime.
 */
package re.vilo.framework.network.http.cache;

import re.vilo.framework.database.entity.CacheRecord;

/**
 * 数据缓存Entry
 *
 */
public class CacheEntry {

    /** 缓存Id. */
    private String key;

    /** 缓存的对象. */
    private CacheableObject object;

    /** 缓存实际入库的时间戳. */
    private long enterTime;

    /** 缓存有效时长. */
    private long validTime;

    /** 上次使用时间. */
    private long lastUsedTime;

    /**
     * Leaves every field at its default; DataCache.loadEntry uses it with only the object set, as
     * a template for parsing stored text.
     */
    public CacheEntry() {

    }

    public CacheEntry(String key, CacheableObject data, long enterTime, long validTime) {
        this.key = key;
        this.object = data;
        this.enterTime = enterTime;
        this.validTime = validTime;
    }

    /**
     * Key and times stay null and zero, so isExpired is true for any current clock.
     */
    public CacheEntry(CacheableObject data) {
        this.object = data;
    }


    public CacheableObject getObject() {
        return object;
    }

    public void setObject(CacheableObject object) {
        this.object = object;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String id) {
        this.key = id;
    }

    public String getObjectData() {
        if (object == null) {
            return null;
        }
        return object.buildCacheData();
    }

    /**
     * Needs an existing object to parse with; the parsed result replaces it, and without one the
     * text is dropped.
     */
    public void setObjectData(String data) {
        if (object == null) {
            return;
        }
        object = object.parseCacheData(data);
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    /**
     * Example: enterTime 1000 and validTime 500 count as expired only once the clock passes 1500;
     * at exactly 1500 the entry is still valid.
     */
    public boolean isExpired() {
        //开始时间 + 有效时长 < 当前时间,说明过期
        return System.currentTimeMillis() > this.enterTime + this.validTime;
    }

    public long getMemSize() {
        if (object == null) {
            return 0;
        }

        return object.calculateMemSize();
    }

    @Override
    public String toString() {
        return "CacheEntry [object=" + object + ", key=" + key
                + ", enterTime=" + enterTime + ", validTime=" + validTime
                + ", lastUsedTime=" + lastUsedTime + "]";
    }

    public CacheRecord toCacheRecord() {
        CacheRecord cacheRecord = new CacheRecord();
        cacheRecord.setObjectData(getObjectData());
        cacheRecord.setEnterTime(getEnterTime());
        cacheRecord.setKey(getKey());
        cacheRecord.setLastUsedTime(getLastUsedTime());
        cacheRecord.setValidTime(getValidTime());
        return cacheRecord;
    }

}
