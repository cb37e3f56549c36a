/*
 * Checked exception DataCache.getData throws when neither memory nor database yields an object.
 */
package re.vilo.framework.network.http.cache;

/**
 * 缓存中没有数据时抛出该异常.
 */
public class CacheUncachedException extends Exception {

    @Override
    public String getMessage() {
        return "Data not cached!..";
    }
}
