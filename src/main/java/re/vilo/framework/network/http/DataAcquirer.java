/*
 * Fetches a protocol-buffer object from the network or through DataCache, filling a
 * caller-supplied default object with the result or an error code. The cache period decides the
 * path: zero with a connection goes straight to the network, and anything else reads the cache
 * under a hashed key. An expired or missing entry leads to a network fetch whose result is stored
 * back. The network path posts through OkHttpProvider.requestWithRetry, and parseResponse turns
 * the bytes into a string for the object's own parse.
 */
package re.vilo.framework.network.http;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;

import re.vilo.framework.hash.HashUtils;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.OkHttpProvider;
import re.vilo.framework.network.ParentPBObject;
import re.vilo.framework.network.http.cache.CacheEntry;
import re.vilo.framework.network.http.cache.CacheExpiredException;
import re.vilo.framework.network.http.cache.CacheUncachedException;
import re.vilo.framework.network.http.cache.DataCache;
import re.vilo.framework.network.okhttp.LegacyMarker;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.NetworkUtils;

public class DataAcquirer<T extends BaseProtocBufObject> {

	static protected String tag = "DataAcquirer";

	protected Context context = BaseApplication.getInstance();

	/**
	 * When false, no request is sent, in stays null, and the object is returned with the NO_DATA
	 * code set by resetState.
	 */
	protected boolean networkEnabled = true;

	protected String name;

	public void setName(String name) {
		this.name = name;
	}

	public T acquire(String[] host, byte[] params, T defaultObj,
			long cachePeriod) {
		return acquire(host, params, defaultObj, cachePeriod, null, null);
	}

	public T acquire(String[] host, byte[] params, T defaultObj,
			long cachePeriod, LegacyMarker watermelon, Object exposeInfo) {
		// A null or empty host list, or a null default object, returns defaultObj as is with no
		// error code set.
		if (host == null || host.length <= 0) {
			return defaultObj;
		}

		if (defaultObj == null) {
			return defaultObj;
		}

		setName(defaultObj.getClass().getSimpleName());

		// A zero period without a connection falls into the cache branch, so a stored entry can
		// still be served offline.
		if (cachePeriod == ParentPBObject.CACHE_TIME_NONE
				&& NetworkUtils.isNetworkAvailable()) {
			return acquireFromNetwork(host, params, defaultObj, watermelon,
					exposeInfo);

		} else {
			T rawData;
			CacheEntry entry = new CacheEntry(defaultObj);
			// The key is a hash of getKey, which is the class name by default, so every request
			// for one class shares one entry whatever the host or params.
			String cacheName = buildCacheKey(defaultObj.getKey());
			try {
				if (cachePeriod == ParentPBObject.CACHE_TIME_FORCE_UPDATE_DATA) {
					DataCache.getInstance(context).remove(cacheName);
				}

				rawData = (T) DataCache.getInstance(context).getData(
						cacheName, entry);

			} catch (CacheExpiredException expired) {
				// On expiry the fetch fills the object held by the entry, not defaultObj.
				rawData = acquireFromNetwork(host, params, (T) entry.getObject(),
						watermelon, exposeInfo);

				DataCache.getInstance(context).putData(cacheName, rawData,
						cachePeriod);
				// Set after putData, so the returned object reports OK whatever code the network
				// fetch left.
				if (rawData != null)
					rawData.setErrorCode(BaseProtocBufObject.OK);

			} catch (CacheUncachedException uncached) {
				rawData = acquireFromNetwork(host, params, defaultObj,
						watermelon, exposeInfo);

				DataCache.getInstance(context).putData(cacheName, rawData,
						cachePeriod);
			}

			return rawData;
		}
	}

	// acquire object from network.
	private T acquireFromNetwork(String[] host, byte[] params,
			T defaultRecommondApk, LegacyMarker watermelon,
			Object exposeInfo) {
		if (defaultRecommondApk == null) {
			return defaultRecommondApk;
		}

		setName(defaultRecommondApk.getClass().getSimpleName());

		if (!NetworkUtils.isNetworkAvailable()) {

			// if no network connected.
			defaultRecommondApk
					.setErrorCode(BaseObject.ERROR_NETWORK_UNAVAILABLE);
			defaultRecommondApk
					.setErrorDescription("ERROR_NETWORK_UNAVAILABLE");
			return defaultRecommondApk;
		}

		// Clears any code from an earlier use of the same object.
		defaultRecommondApk.resetState();
		byte[] in = null;
		try {
			if (networkEnabled) {
				// getRetryTime (0 by default) gives extra attempts that rotate through the hosts;
				// with 2 and two hosts, the attempts go to hosts 0, 1, 0.
				OkHttpProvider pg = new OkHttpProvider();
				in = pg.requestWithRetry(context, host, params, watermelon,
						exposeInfo, defaultRecommondApk.getRetryTime());
			}
			if (in != null) {
				return parseResponse(in, defaultRecommondApk);
			}
		} catch (Exception e) {

			Logger.catchError(tag, "okhttp error, "
					+ defaultRecommondApk.getClass().getSimpleName()
					+ " message: " + e.getMessage());

			// Any exception, including the one rethrown after the last attempt, becomes
			// ERROR_OKHTTP_ERROR with the class name and message as the description.
			defaultRecommondApk.setErrorCode(BaseObject.ERROR_OKHTTP_ERROR);
			defaultRecommondApk.setErrorDescription(defaultRecommondApk
					.getClass().getSimpleName()
					+ " message: " + e.getMessage());

			ThrowableExtension.printStackTrace(e);
		}

		return defaultRecommondApk;
	}

	protected T parseResponse(byte[] in, T defaultRecommondApk) {
		if (in == null || in.length <= 0) {
			defaultRecommondApk
					.setErrorCode(BaseObject.ERROR_UNKNOWN_SERVER_ERROR);
			defaultRecommondApk
					.setErrorDescription("ERROR_UNKNOWN_SERVER_ERROR, in == null || in.length <= 0");
			return defaultRecommondApk;
		}

		StringBuilder builder = new StringBuilder();
		// Each signed byte is cast straight to a char, so 0 to 127 keep their value while -128
		// (0x80) becomes U+FF80.
		for (byte b : in) {
			builder.append((char) b);
		}
		String parse = builder.toString();
		defaultRecommondApk.parse(parse);
		defaultRecommondApk.parseLog();
		// Set after parse so buildCacheData and isCacheable see this buffer; being weak, it may be
		// collected before the cache reads it.
		defaultRecommondApk.setPbBuf(new WeakReference<String>(parse));
		return defaultRecommondApk;
	}

	public String buildCacheKey(String url) {
		return HashUtils.hash(url);
	}

}
