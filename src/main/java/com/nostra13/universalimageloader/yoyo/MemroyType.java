package com.nostra13.universalimageloader.yoyo;

/**
 * Memory class of the device as ReImageLoader.detectMemory reads it from /proc/meminfo.
 */
enum MemroyType {
    /**
     * Declared from most to least memory, so ordinal() grows as memory falls.
     */
    HighMemory,
    MiddleMemory,
    LowMemory
}
