/*
 * Checked exception DataCache.getData throws when a found entry has expired.
 */
package re.vilo.framework.network.http.cache;

/**
 * 缓存中的数据已过期时抛出该异常.
 */
public class CacheExpiredException extends Exception {

    @Override
    public String getMessage() {
        return "Data expired in cache!..";
    }
}
