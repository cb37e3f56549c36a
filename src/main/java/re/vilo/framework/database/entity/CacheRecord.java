/*
 * Mutable holder of one row of CacheTable, filled by its fromCursor and turned back into column
 * values by its toContentValues. Each field maps to one column, and key goes to cache_key, which
 * that table keeps unique, so one record stands for one key.
 */
package re.vilo.framework.database.entity;

/**
 * One row of the network cache table: a cache entry with its object stored as text.
 */
public class CacheRecord {
    private String key;
    private String objectData;
    /**
     * No unit is set here; whoever writes the three times must also be the one that compares them.
     */
    private long enterTime;
    private long validTime;
    private long lastUsedTime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getObjectData() {
        return objectData;
    }

    public void setObjectData(String objectData) {
        this.objectData = objectData;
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

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }
}
