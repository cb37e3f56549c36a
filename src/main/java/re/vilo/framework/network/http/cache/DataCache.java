/*
 * Caches CacheableObject values in an in-memory LRU of CacheEntry backed by CacheDatabase, with an
 * expiry for each entry. putData stores in memory and in the database on the calling thread;
 * getData tries memory, then the database, and signals absence or expiry as checked exceptions.
 * Read entries gather in entries, and more than ten schedule a CacheUpdateJob that saves them
 * again. currentSize adds each cached entry's memory size, and evictIfNeeded trims the LRU while
 * it exceeds maxSize.
 */
package re.vilo.framework.network.http.cache;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import re.vilo.framework.network.http.cache.db.CacheDatabase;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.cache.LruCache;
import re.vilo.framework.utils.ui.job.DatabaseExecutor;

/**
 * 1. 注意数据不能为Null, 否则放不进去.
 * 2. 如果直接使用data provider的接口, 请将具体的数据对象实现CacheableObject接口.
 */
public class DataCache {

    private static DataCache sInstance;

    /**
     * Limit for currentSize, 1048576 in whatever unit calculateMemSize reports.
     */
    private long maxSize = 1024 * 1024;
    long currentSize = 0;
    private int hitCount = 0;
    private int missCount = 0;

    /**
     * lru cache.
     */
    protected LruCache<String, CacheEntry> lruCache;
    Context context;
    /**
     * lru caches `already` exists in disk.
     */
    ConcurrentHashMap<Integer, CacheEntry> entries = new ConcurrentHashMap<Integer, CacheEntry>();

    /**
     * entries 超过该数量时调度更新任务.
     */
    private final int maxEntries = 10;

    private DataCache() {

    }


    /**
     * The local maxEntries of 2 is the LRU's initial size and is separate from the field of 10
     * that triggers update jobs.
     */
    private DataCache(Context context) {
        this.context = context;
        int maxEntries = 2;
        int overLimitTrimSize = 0;
        lruCache = new LruEntryCache(this, maxEntries,
                overLimitTrimSize);
    }

    /**
     * The passed context matters only on the first call; later calls return the existing instance.
     */
    public static DataCache getInstance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (DataCache.class) {
            if (sInstance == null) {
                sInstance = new DataCache(context.getApplicationContext());
            }

        }

        return sInstance;
    }


    /**
     * 获取缓存的数据.
     * 当前线程可能会被block.
     *
     * @param key            缓存的Id
     */
    public CacheableObject getData(String key,
                                   CacheEntry data
    ) throws CacheExpiredException, CacheUncachedException {
        if (StringUtils.isEmpty(key) || data == null) {
            return null;
        }

        CacheableObject object = null;
        CacheEntry entry = lruCache.get(key);
        if (entry == null) {
            // On a memory miss the caller's object serves as the template for parsing the stored
            // text, and the loaded entry, if any, is also put in the LRU.
            entry = loadEntry(key, data.getObject());
        }

        if (entry != null) {
            entry.setLastUsedTime(System.currentTimeMillis());
            // CacheEntry does not override hashCode, so the key is the entry's identity hash and
            // reading the same entry again only replaces itself.
            entries.put(entry.hashCode(), entry);
            if (entries.size() > maxEntries) {
                scheduleUpdate();
            }
            object = entry.getObject();
        }

        if (object == null) {
            missCount++;
        } else {
            hitCount++;
        }

        // The caller's entry receives the object before any exception, so after
        // CacheExpiredException it still holds the stale value.
        data.setObject(object);

        if (object == null) {
            throw new CacheUncachedException();
        }

        if (!entry.isExpired()) {
            return object;
        } else {
            throw new CacheExpiredException();
        }

    }

    /**
     * 往缓存中, 追加一条数据.
     * 当前线程可能会被block.
     *
     * @param key            缓存Id
     * @param object         缓存的内容
     * @param validatePeriod 缓存的有效期
     * @return 有效的缓存object的情况下返回原值, 其余返回null.
     */
    public CacheableObject putData(String key, CacheableObject object,
            long validatePeriod) {

        // 如果key为空/object不具备缓存能力/缓存有效期小于1, 那么不做缓存工作，直接返回.
        if (StringUtils.isEmpty(key)
                || object == null || !object.isCacheable()) {
            return null;
        }

        // A zero or negative period would make the entry expired at once, so it is not stored.
        if (validatePeriod <= 0) {
            return null;
        }

        long enterTime = System.currentTimeMillis();

        CacheEntry entry = new CacheEntry(key, object, enterTime, validatePeriod);
        cacheEntry(key, entry);
        evictIfNeeded();

        saveEntry(entry);

        return object;
    }

    /**
     * save the entry.
     */
    private void saveEntry(CacheEntry entry) {
        CacheDatabase cacheDatabase = CacheDatabase.getInstance(context);
        cacheDatabase.save(entry);
    }

    /**
     * load the entry.
     */
    private CacheEntry loadEntry(String key, CacheableObject object) {
        CacheEntry entry = new CacheEntry();
        entry.setObject(object);
        CacheDatabase cacheDatabase = CacheDatabase.getInstance(context);
        CacheEntry loadedEntry = cacheDatabase.load(key, entry);
        cacheEntry(key, loadedEntry);
        return loadedEntry;
    }

    /**
     * cache the entry.
     */
    private void cacheEntry(String key, CacheEntry entry) {
        if (StringUtils.isEmpty(key) || entry == null) {
            return;
        }
        lruCache.increaseMaxSize();
        lruCache.put(key, entry);
        currentSize += entry.getMemSize();
    }

    final void evictIfNeeded() {
        if (currentSize > maxSize) {
            // Asks the LRU to drop one entry; each release LruEntryCache receives lowers
            // currentSize and checks again here, so trimming goes on one entry at a time while the
            // total stays above maxSize.
            lruCache.trimToSize(lruCache.size() - 1);
        }
    }

    private void scheduleUpdate() {
        // A new job is queued on every read while more than ten entries wait, until a job drains
        // the map.
        CacheUpdateJob updateTask = new CacheUpdateJob(this);
        DatabaseExecutor.execute(updateTask, "DataCache_update_Job");
    }

    /**
     * 移除指定key的缓存, 包括数据库中的记录.
     * 当前线程可能会被block.
     */
    public void remove(String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        // The memory removal does not lower currentSize here. Only the release callback does
        // that.
        lruCache.remove(key);
        CacheDatabase.getInstance(context).remove(key);
    }
}
