package caldaren.vilo.im.tietiedatamodule.cache;

/**
 * Times (ms) at which the last load of the sticker data into the cache began and ended, 0 before
 * any load; the sticker tab logs them.
 */
public class CacheLoader {
    /**
     * A load's duration is loadEnd - loadBegin, e.g. 1200 - 200 = 1000 ms.
     */
    public static long loadBegin;
    public static long loadEnd;
}
