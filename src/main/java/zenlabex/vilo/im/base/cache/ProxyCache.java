/*
 * Singleton around the native proxy. Its one instance is built eagerly when the class loads: it
 * sizes a disk cache from total memory, then starts the proxy before preparing that cache.
 * resolveUrl then routes web URL lists through the proxy.
 */
package zenlabex.vilo.im.base.cache;

import caldaren.vilo.im.storage.AppDirectoryHelper;

import com.vallaria.yoyosang.common.jni.KernelJni;

import re.vilo.framework.utils.MemoryUtils;
import re.vilo.framework.utils.UrlUtils;

public class ProxyCache {
  private static ProxyCache instance = new ProxyCache();
  private final int maxCacheBytes = 100 * 1024 * 1024;
  final private String cacheDir = AppDirectoryHelper.getHttpCachePath();
  private String[] urlList = null;

  private ProxyCache() {
    long mem = MemoryUtils.getTotalMemory();
    int cacheSize;
    // Below 100 MiB, a third of memory is used (60 MiB gives 20 MiB). Otherwise it takes 1% of
    // memory with a 100 MiB floor, so 4 GiB gives 100 MiB.
    if (mem < 100 * 1024 * 1024) {
      cacheSize = (int) (mem / 3);
    } else {
      cacheSize = (int) Math.max((long) (mem * 0.01f), (long) maxCacheBytes);
    }
    prepareCache(cacheDir, cacheSize);
  }

  public static ProxyCache getInstance() {
    return instance;
  }

  public void prepareCache(String cacheDir, int cacheBytes) {
    KernelJni.getInstance().proxyStart(0);
    KernelJni.getInstance().proxyPrepareCache(cacheDir, cacheBytes);
  }

  public String resolveUrl(String[] urls, int start, int limit) {
    // Only the first entry is checked, and an empty array throws. For a non-web first entry it is
    // returned unchanged.
    if (UrlUtils.isWebUrl(urls[0])) {
      return new String(KernelJni.getInstance().proxyLoadUrlList(urls, start, limit));
    }

    return urls[0];
  }

}
