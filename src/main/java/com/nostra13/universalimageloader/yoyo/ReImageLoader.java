package com.nostra13.universalimageloader.yoyo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.widget.ImageView;

import com.nostra13.universalimageloader.yoyo.cache.a.d;
import com.nostra13.universalimageloader.yoyo.cache.memory.MemoryCacheType;
import com.nostra13.universalimageloader.yoyo.core.a.f;
import com.nostra13.universalimageloader.yoyo.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.yoyo.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.yoyo.core.assist.c;
import com.nostra13.universalimageloader.yoyo.core.download.ImageDownloader;
import com.nostra13.universalimageloader.yoyo.core.e;
import com.nostra13.universalimageloader.yoyo.core.g;
import com.nostra13.universalimageloader.yoyo.core.h;
import com.nostra13.universalimageloader.yoyo.core.k;
import com.nostra13.universalimageloader.yoyo.core.listener.a;
import com.nostra13.universalimageloader.yoyo.core.m;
import com.vallaria.yoyosang.common.jni.JniByteBuffer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;
import re.vilo.framework.logging.Logger2;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.DeviceInfo;
import re.vilo.framework.utils.FileUtils2;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ui.job.DatabaseExecutor;

/**
 * Facade over the loader singleton h.a(); most calls return early (false, null or "") until
 * h.a().c() reports it has been configured by initImageLoader.
 */
public class ReImageLoader {

    private static ReImageLoader instance = null;
    private static final String TAG = "ReImageLoader";

    private Context context;

    public final static String drawablePrefix = ImageDownloader.Scheme.DRAWABLE.wrap("");

    public final static String filePrefix = ImageDownloader.Scheme.FILE.wrap("");
    public final static String assetsPrefix = ImageDownloader.Scheme.ASSETS.wrap("");
    private MemroyType memoryType = MemroyType.MiddleMemory;

    private final float scaleFactor;
    private e defaultOptions;

    /**
     * Double-checked lazy creation; instance is not volatile, so the lock only guards the second
     * null check.
     */
    public static ReImageLoader getInstance() {
        if (instance == null) {
            synchronized (ReImageLoader.class) {
                if (instance == null) {
                    instance = new ReImageLoader();
                }
            }
        }
        return instance;
    }

    public ReImageLoader() {
        scaleFactor = 1.0f;
        LoadMemoryInfoTask task = new LoadMemoryInfoTask(this);
        // Runs detectMemory synchronously on the calling thread, so memoryType is set before the
        // constructor returns.
        task.doInBackground();
    }

    /**
     * Any scheme other than HTTP or HTTPS, including unknown ones, counts as local.
     */
    public static boolean isLocalUri(String uri) {
        ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(uri);
        switch (scheme) {
            case HTTP:
            case HTTPS: {
                return false;
            }
            default:
                return true;
        }
    }

    public static String getFileName(String url) {
        if (url == null) return null;
        int cutIndex = url.indexOf("?");
        if (cutIndex != -1) {
            url = url.substring(0, cutIndex);
        }
        int jumpIndex = url.indexOf("#");
        if (jumpIndex != -1) {
            url = url.substring(0, jumpIndex);
        }

        int nameIndex = url.lastIndexOf("/");
        if (nameIndex != -1) {
            url = url.substring(nameIndex + 1);
        }

        return url;
    }

    /**
     * A URL ending in "/" or null has no file name, which makes toUri return null.
     */
    private static boolean hasFileName(String url) {
        String s = getFileName(url);
        if (StringUtils.isEmpty(s)) {
            return false;
        }
        return true;
    }

    // Local paths become file:// or assets:// URIs, other URLs are normalized; null when there is no file name
    public static String toUri(String url) {
        if (!hasFileName(url)) return null;

        // The "/" check already covers the first two prefixes, so any absolute path is wrapped as
        // a file URI.
        if (url.startsWith("/storage") || url.startsWith(DeviceInfo.getStorageRootPath()) || url.startsWith("/")) {
            return ImageDownloader.Scheme.FILE.wrap(url);
        } else if (url.startsWith("assets_resources")) {
            return ImageDownloader.Scheme.ASSETS.wrap(url);
        } else {
            return url.replace(":80/", "/").replace("//", "/").replace(":/", "://");
        }
    }

    private void initDisplayOptions() {
        defaultOptions = new g()
                .b(true)
                .a(true)
                .a(ImageScaleType.EXACTLY)
                .a(Bitmap.Config.RGB_565)
                .c(false)
                .a(new com.nostra13.universalimageloader.yoyo.core.b.b())
                .a();
    }

	public void initImageLoader(Context context, File cacheImgDir) {
		try {
			this.context = context;

			initDisplayOptions();

			int memorySize = 16;
			long diskSize = DeviceInfo.getAvailableStorageSize();
			// Below 50 MB free, the disk cache gets a third of the free space. Otherwise it gets
			// 10% of the free space, but never less than 50 MB. With 2 GB free that is about 204
			// MB.
			if (diskSize < 50 * 1024 * 1024) {
				diskSize = diskSize / 3;
			} else {
				diskSize = Math.max((long) (diskSize * 0.1f), 50 * 1024 * 1024);
			}
			k config = new m(context)
					.a(memorySize)
					.b(3)
					.a(MemoryCacheType.LruLimited)
					.c(6)
					.a(new com.nostra13.universalimageloader.yoyo.core.download.a(context))
					.a(new com.nostra13.universalimageloader.yoyo.cache.disc.a.a.h(cacheImgDir, cacheImgDir,
							new com.nostra13.universalimageloader.yoyo.cache.disc.naming.c(), diskSize, 100000))
					.a(QueueProcessingType.LIFO)
					.a();
			if (config != null) {
				h.a().a(config);
			}
			Logger2.catchWarn(TAG, "diskSize: " + (diskSize >> 20) + "m");
		} catch (Exception e) {
			Logger2.catchErrorWithThrowable(TAG, "initImageLoaderConfig error", e);
			h.a().a(new m(context).a());
		} catch (OutOfMemoryError e) {
			Logger2.catchException(TAG, e);
		}
	}

	private e getDefaultOptions() {
		return defaultOptions;
	}

    /**
     * Low-memory devices decode at a quarter of the width and height; other memory types use full
     * size.
     */
    private int getSampleSize() {
        int sampleSize = 1;
        if (memoryType == MemroyType.LowMemory) {
            sampleSize = 4;
        }

        return sampleSize;
    }

    /**
     * Reads the first line of /proc/meminfo and keeps only its digits, in kB, converted to bytes.
     * Despite the variable name, this is total memory.
     */
    final void detectMemory() {
        long mFreeMemory = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 2048);
            String strMemInfo = localBufferedReader.readLine();
            strMemInfo = strMemInfo.substring(strMemInfo.indexOf("MemTotal:"));
            localBufferedReader.close();
            String str2 = strMemInfo.replaceAll("\\D+", "");
            mFreeMemory = Integer.parseInt(str2) * 1024L;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Up to 512 MB is Low, up to 2 GB is Middle, and above that is High.
        if (mFreeMemory <= (long) 512 * 1024 * 1024) {
            memoryType = MemroyType.LowMemory;
        } else if ((long) 512 * 1024 * 1024 < mFreeMemory && mFreeMemory <= (long) 2048 * 1024 * 1024) {
            memoryType = MemroyType.MiddleMemory;
        } else if (mFreeMemory > (long) 2048 * 1024 * 1024) {
            memoryType = MemroyType.HighMemory;
        }
    }

    // Density-scaled RGB_565 decoding; low-memory devices use a larger sample size
    private Options createDecodeOptions(float scaleFactor) {
        Options options = new Options();
        int sampleSize = getSampleSize();
        options.inSampleSize = sampleSize;
        options.inDensity = BaseApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        // inTargetDensity is densityDpi times scaleFactor, so a factor of 1.0 keeps density
        // scaling neutral.
        options.inTargetDensity = (int) (BaseApplication.getInstance().getResources().getDisplayMetrics().densityDpi * scaleFactor);
        options.inScaled = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    /**
     * Display image(Url或绝对路径)
     *
     * @param imageView
     * @param url           绝对路径或url
     * @param defaultResId0 默认图resId
     * @param memoryCache   是否使用memroy cache
     * @param diskCache     是否使用disk cache
     */
    public void displayImage(String url, ImageView imageView, int defaultResId0, boolean memoryCache, boolean diskCache) {
        ImageOption option = new ImageOption(this);
        option.url = url;
        option.imageView = imageView;
        option.resId = defaultResId0;
        option.isMemoryCache = memoryCache;
        option.isDiskCache = diskCache;
        // Only this overload requests synchronous loading.
        option.isSyncLoading = true;
        option.scaleFactor = 1.0f;

        Options options = createDecodeOptions(option.scaleFactor);
        displayInternal(option, options);
    }

    /**
     * 自定义Display image
     *
     * @param imageView
     * @param url       绝对路径或url
     */
    public void displayImage(String url, ImageView imageView, int defaultResId0, boolean memoryCache, boolean diskCache, a listener) {
        displayImage(url, imageView, defaultResId0, memoryCache, diskCache, listener, false);
    }

    public void displayImage(String url, ImageView imageView, boolean memoryCache, boolean diskCache, a listener) {
        displayImage(url, imageView, 0, memoryCache, diskCache, listener, false);
    }

    public void displayImage(String url, ImageView imageView, int defaultResId0, boolean memoryCache, boolean diskCache, a listener,
                             boolean isMutable) {
        ImageOption option = new ImageOption(this);
        option.url = url;
        option.imageView = imageView;
        option.resId = defaultResId0;
        option.isMemoryCache = memoryCache;
        option.isDiskCache = diskCache;
        option.listener = listener;
        option.scaleFactor = 1.0f;

        Options decodeOpts = createDecodeOptions(option.scaleFactor);
        // The mutable flag is applied only to the decode options built for this call.
        decodeOpts.inMutable = isMutable;
        displayInternal(option, decodeOpts);
    }

    public void displayResource(int resId, ImageView imageView, boolean memoryCache, boolean diskCache, a listener) {
        com.nostra13.universalimageloader.yoyo.core.b.a displayer = new com.nostra13.universalimageloader.yoyo.core.b.b();
        displayResource(resId, imageView, memoryCache, diskCache, displayer, listener);
    }

    public void displayResource(int resId, ImageView imageView, boolean memoryCache, boolean diskCache,
                                com.nostra13.universalimageloader.yoyo.core.b.a displayer, a listener) {

        ImageOption option = new ImageOption(this);
        // Resource IDs are loaded through the drawable scheme, as the drawable prefix followed by
        // the numeric ID.
        option.url = drawablePrefix + resId;
        option.imageView = imageView;
        option.isMemoryCache = memoryCache;
        option.isDiskCache = diskCache;
        option.scaleFactor = 1.0f;
        option.displayer = displayer;
        option.listener = listener;

        Options options = createDecodeOptions(option.scaleFactor);
        displayInternal(option, options);
    }

    /**
     * 指定宽高，避免大图
     *
     * @param imageView
     * @param url           绝对路径或url
     * @param targetSize    宽高
     * @param memoryCache   是否使用memory cache
     * @param diskCache     是否使用disk cache
     * @param listener      loading listener
     */
    public void displayImage(String url, ImageView imageView, c targetSize, boolean memoryCache,
                             boolean diskCache, a listener) {
        com.nostra13.universalimageloader.yoyo.core.b.a displayer = new com.nostra13.universalimageloader.yoyo.core.b.b();
        displayImage(url, imageView, targetSize, memoryCache, diskCache, displayer, listener);
    }

    /**
     * 指定宽高，避免大图
     *
     * @param imageView
     * @param url           绝对路径或url
     * @param targetSize    宽高
     * @param memoryCache   是否使用memceche
     * @param diskCache     是否使用disk cache
     * @param displayer     展现器
     * @param listener      loading listener
     */
    public void displayImage(String url, ImageView imageView, c targetSize, boolean memoryCache,
                             boolean diskCache, com.nostra13.universalimageloader.yoyo.core.b.a displayer, a listener) {
        ImageOption option = new ImageOption(this);
        option.url = url;
        option.imageView = imageView;
        option.isMemoryCache = memoryCache;
        option.isDiskCache = diskCache;
        option.scaleFactor = 1.0f;
        option.displayer = displayer;
        option.listener = listener;

        Options options = createDecodeOptions(option.scaleFactor);
        if (!h.a().c())
            return;

        // Unlike displayInternal, this path also passes a target size and uses power-of-two
        // sampling.
        option.url = toUri(option.url);

        e displayOptions = new g().a(getDefaultOptions())
                .a(option.resId)
                .b(option.resId)
                .c(option.resId)
                .a(option.isMemoryCache)
                .b(option.isDiskCache)
                .a(options)
                .d(option.isSyncLoading)
                .a(option.displayer)
                .a(targetSize)
                .a(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .c(true)
                .a();
        h.a().a(option.url, option.imageView, displayOptions, option.listener);
    }

    public void removeFromCache(String uri) {
        if (!h.a().c())
            return;

        uri = toUri(uri);
        if (uri == null) return;
        h.a().a(uri);
        // The entry is evicted from the loader and also removed from two further caches keyed by
        // the same URI.
        com.nostra13.universalimageloader.yoyo.cache.a.a.a().c(uri);
        d.a().b(uri);
    }

    public void clearMemoryCache() {
        if (!h.a().c())
            return;

        h.a().f();
    }

    /**
     * The URL is normalized with toUri first, so cache keys match the ones used by removeFromCache
     * and saveBitmap. The result is null when the URL has no file name.
     */
    private void displayInternal(ImageOption imageOption, Options options) {
        if (!h.a().c())
            return;

        imageOption.url = toUri(imageOption.url);
        e displayOptions = new g().a(getDefaultOptions())
                .a(imageOption.resId)
                .b(imageOption.resId)
                .c(imageOption.resId)
                .a(imageOption.isMemoryCache)
                .b(imageOption.isDiskCache)
                .a(options)
                .d(imageOption.isSyncLoading)
                .a(imageOption.displayer)
                .a();
        h.a().a(imageOption.url, imageOption.imageView, displayOptions, imageOption.listener);
    }


    public boolean saveBitmap(String url, Bitmap bitmap) {
        if (!h.a().c())
            return false;
        url = toUri(url);
        if (url == null) return false;

        if (bitmap == null || bitmap.isRecycled()) return false;
        boolean ret = false;
        try {
            ret = h.a().g().a(url, bitmap);

        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public void cacheInDiskAsync(String uri, String filePath) {
        PutInDiskCacheTask task = new PutInDiskCacheTask(this, uri, filePath);
        // The task tag includes the URI, so each URI gets its own tag.
        DatabaseExecutor.execute(task, "putInDiskCacheAsync" + uri);
    }

    public boolean cacheInDisk(String uri, String filePath) {
        try {
            if (!h.a().c())
                return false;

            uri = toUri(uri);
            if (uri == null) return false;

            InputStream is = openStream(filePath, context);
            if (is == null) return false;

            // Any exception while opening or writing makes this return false.
            return h.a().g().a(uri, is, null);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean cacheInDiskIfAbsent(String uri, String filePath) {
        try {
            if (!h.a().c())
                return false;

            uri = toUri(uri);
            if (uri == null) return false;

            // Writes only when no cached file exists for the URI. An existing entry also returns
            // false.
            File oldFile = h.a().g() != null ? h.a().g().a(uri) : null;
            if (oldFile == null || !oldFile.exists()) {
                InputStream is = openStream(filePath, context);
                if (is == null) return false;

                return h.a().g().a(uri, is, null);
            }
        } catch (Exception e) {
        }

        return false;
    }

    public boolean saveBitmap(String url, File file) {
        if (!h.a().c())
            return false;
        url = toUri(url);
        if (url == null) return false;

        if (file == null) return false;
        boolean ret = false;
        try {
            InputStream is = new FileInputStream(file);
            ret = h.a().g().a(url, is, null);

        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public String getCachedFilePath(String imageUri) {
        if (!h.a().c())
            return "";
        imageUri = toUri(imageUri);
        if (imageUri == null) return "";

        File file = h.a().g().a(imageUri);
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Passes the caller's options through, or fresh default options when opts is null.
     */
    public Bitmap loadBitmap(String url, boolean memoryCache, boolean diskCache, int width, int height, Options opts) {
        if (!h.a().c())
            return null;
        url = toUri(url);
        if (url == null) return null;

        Options options;
        if (opts == null) {
            options = new Options();
        } else {
            options = opts;
        }

        c targetSize = new c(width, height);

        e displayOptions = new g().a(getDefaultOptions())
                .a(memoryCache)
                .b(diskCache)
                .a("")
                .a(options)
                .a();


        Bitmap bitmap = h.a().a(url, targetSize, displayOptions);
        return bitmap;
    }

    public Bitmap getCachedBitmap(String url, int width, int height) {
        if (!h.a().c())
            return null;
        url = toUri(url);
        if (url == null) return null;

        c targetSize = new c(width, height);
        // The memory cache key depends on both the URI and the target size, so a lookup must use
        // the same width and height that loaded the bitmap.
        String key = com.nostra13.universalimageloader.yoyo.a.g.a(url, targetSize);
        return h.a().e().a(key);
    }

    public static InputStream openStream(String uri, Context context) throws IOException {
        uri = toUri(uri);
        if (uri == null) return null;

        // Data already held in memory takes priority over the file, asset or network source.
        JniByteBuffer memBuf = d.a().a(uri);

        InputStream is = null;
        // 如果没有缓存在内存中
        if (memBuf == null) {
            ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(uri);
            switch (scheme) {
                case FILE:
                    String filePath = scheme.crop(uri);
                    File file0 = new File(filePath);
                    is = new FileInputStream(file0);
                    break;
                case ASSETS:
                    is = context.getAssets().open(scheme.crop(uri));
                    break;
                case HTTP:
                case HTTPS:
                default:
                    is = h.a().d().a(uri, null);
                    break;
            }
        }
        is = wrapStream(uri, is, memBuf);
        return is;
    }

    @SneakyThrows
    public static InputStream wrapStream(String uri, InputStream is, JniByteBuffer memBuf) {
        boolean needDecoded = f.b(uri);
        boolean needUnzip = f.d(uri);
        if (memBuf != null) {
            needDecoded = memBuf.needsDecode();
        }

        if (needDecoded || memBuf != null || d.a().a(is)) {
            is = new com.nostra13.universalimageloader.yoyo.cache.a.h(uri, is, needDecoded, memBuf);
        }

        // For zipped URIs, only the first zip entry is exposed. An empty archive yields null.
        if (needUnzip && is != null) {
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry entry = zis.getNextEntry();
            if (entry == null) {
                is = null;
            } else {
                is = new BufferedInputStream(zis);
            }
        }
        return is;
    }

    /**
     * The caller does not have to close anything here, because the stream is closed after reading.
     */
    public static byte[] readBytes(String uri) throws IOException {
        BaseApplication app = BaseApplication.getInstance();
        InputStream is = openStream(uri, app);
        byte[] data = FileUtils2.toByteArray(is);
        is.close();
        return data;
    }

    public static boolean copyToFile(String uri, String filePath) throws IOException {
        BaseApplication app = BaseApplication.getInstance();
        InputStream is = openStream(uri, app);
        FileUtils2.writeToFile(is, filePath);
        return FileUtils2.exists(filePath);
    }

}
