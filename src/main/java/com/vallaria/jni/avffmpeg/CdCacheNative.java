/*
 * Exposes a native cache through static wrappers that each take one shared monitor before calling
 * the matching private native method, so open, close, add, erase and read calls from different
 * threads never overlap in native code. Each wrapper returns the native int result unchanged.
 */
package com.vallaria.jni.avffmpeg;

public class CdCacheNative {
	static {
		YoYoAV.loadLibrarys();
	}

	/**
	 * Integer.valueOf(0) returns the cached boxed zero, so this monitor is the same object as
	 * cvNeuralLock in CvNeuralNetworkNative and calls of both classes block each other.
	 */
	private final static Integer cdCacheLock = Integer.valueOf(0);

	public static int cdCacheOpenSyn(String path, int cacheTime, int cacheSize, int elementCount, boolean writable) {
		synchronized (cdCacheLock) {
			return cdCacheOpen(path, cacheTime, cacheSize, elementCount, writable);
		}
	}

	public static int cdCacheCloseSyn() {
		synchronized (cdCacheLock) {
			return cdCacheClose();
		}
	}

	public static int cdCacheAddFileSyn(byte[] filePath, int cacheTime, int elementCount) {
		synchronized (cdCacheLock) {
			return cdCacheAddFile(filePath, cacheTime, elementCount);
		}
	}

	public static int cdCacheEraseFileChunkSyn(int chunk) {
		synchronized (cdCacheLock) {
			return cdCacheEraseFileChunk(chunk);
		}
	}

	public static int cdCacheReadFileSyn(byte[] buf, int offset, int count) {
		synchronized (cdCacheLock) {
			return cdCacheReadFile(buf, offset, count);
		}
	}

	private static native int	cdCacheOpen(String cacheFileName, int time, int cacheSize, int plusNumber, boolean writable);

	private static native int	cdCacheClose();
	private static native int	cdCacheAddFile(byte[] filePath, int cacheTime, int elementCount);

	private static native int	cdCacheEraseFileChunk(int chunk);

	private static native int	cdCacheReadFile(byte[] buf, int offset, int count);
}
