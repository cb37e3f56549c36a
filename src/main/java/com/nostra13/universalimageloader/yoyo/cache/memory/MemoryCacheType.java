package com.nostra13.universalimageloader.yoyo.cache.memory;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;

/**
 * The kinds of memory cache the loader can be set up with.
 */
public enum MemoryCacheType {
    LruLimited;

    /** A cache of this kind that holds up to the given percentage of the heap. */
    public MemoryCache create(int percentage) {
        // Dividing first keeps the result in range. With a 268435456-byte heap and 25 percent:
        // 2684354 * 25 = 67108850 bytes.
        return new LRULimitedMemoryCache((int) (Runtime.getRuntime().maxMemory() / 100 * percentage));
    }
}
