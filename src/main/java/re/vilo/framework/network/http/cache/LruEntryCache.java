/*
 * LRU of CacheEntry whose release callback keeps DataCache.currentSize in step with eviction and
 * reruns its size check.
 */
package re.vilo.framework.network.http.cache;

import re.vilo.framework.utils.cache.LruCache;

class LruEntryCache extends LruCache<String, CacheEntry> {
    final DataCache cache;

    /**
     * initialMaxSize and overLimitTrimSize are passed through to LruCache unchanged.
     */
    LruEntryCache(DataCache dataCache, int initialMaxSize,
                  int overLimitTrimSize) {
        super(initialMaxSize, overLimitTrimSize);
        this.cache = dataCache;
    }

    @Override
    public void release(CacheEntry value) {
        // Subtracting first lets evictIfNeeded see the freed size and stop once under the limit.
        cache.currentSize -= value.getMemSize();
        cache.evictIfNeeded();
    }
}
