package re.vilo.framework.network.http.cache;

/**
 * 缓存对象的定义.
 *
 */
public interface CacheableObject {

    /**
     * 判断该对象是否可以缓存.
     */
    boolean isCacheable();

    /**
     * 计算对象的内存大小.
     */
    long calculateMemSize();

    /**
     * 缓存该对象之前需要将对象转换成String.
     * 做序列化, 反序列化之用.
     */
    String buildCacheData();

    /**
     * 从数据库中读取为对象时, 需要对应的对象提供从String中读取数据的接口.
     * 做序列化, 反序列化之用.
     */
    CacheableObject parseCacheData(String data);
}
