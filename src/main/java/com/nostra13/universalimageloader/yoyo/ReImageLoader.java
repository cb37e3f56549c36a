/*
 * Wraps the image-loading library behind static URI helpers and instance methods for display,
 * loading and caching. initImageLoader must run first: it configures the library, stores the
 * Context used by cacheInDisk, and sets the static downloader that openStream falls back to. Every
 * public entry point passes its URL through toUri, so plain paths, asset names and web URLs all
 * map to one cache key. Display calls build an ImageOption, make decode options from the memory
 * class found by detectMemory, and hand both to displayInternal. openStream and wrapStream read
 * raw bytes through the JNI buffer cache and unzip where needed.
 */
package com.nostra13.universalimageloader.yoyo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.yoyo.cache.jni.JniBitmapCache;
import com.nostra13.universalimageloader.yoyo.cache.jni.JniByteBufferCache;
import com.nostra13.universalimageloader.yoyo.cache.jni.JniByteBufferInputStream;
import com.nostra13.universalimageloader.yoyo.cache.memory.MemoryCacheType;
import com.nostra13.universalimageloader.yoyo.core.assist.ResourceUriUtils;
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

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.DeviceInfo;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ui.job.DatabaseExecutor;

/**
 * Facade over the loader singleton ImageLoader.getInstance(); most calls return early (false, null or "") until
 * isInited() reports it has been configured by initImageLoader.
 */
public class ReImageLoader {

    /**
     * Created lazily by getInstance.
     */
    private static ReImageLoader instance = null;
    private static final String TAG = "ReImageLoader";

    private Context context;

    /**
     * wrap("") yields only the scheme prefix, which displayResource joins to a resource id to form
     * a URI.
     */
    public final static String drawablePrefix = ImageDownloader.Scheme.DRAWABLE.wrap("");

    public final static String filePrefix = ImageDownloader.Scheme.FILE.wrap("");
    public final static String assetsPrefix = ImageDownloader.Scheme.ASSETS.wrap("");
    /**
     * Stays MiddleMemory unless detectMemory, run from the constructor, picks another class; only
     * LowMemory changes the sample size.
     */
    private MemroyType memoryType = MemroyType.MiddleMemory;

    private final float scaleFactor;
    private DisplayImageOptions defaultOptions;
    // The downloader the loader was set up with; openStream reads other sources through it.
    private static ImageDownloader downloader;

    /**
     * The second null check inside the lock keeps two racing threads from building two instances.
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
        // Called directly, so /proc/meminfo is read on whichever thread first creates the loader.
        task.doInBackground();
    }

    /**
     * Any scheme other than HTTP or HTTPS counts as local, including a string with no recognized
     * scheme at all.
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

    private static boolean hasFileName(String url) {
        if (StringUtils.isEmpty(getFileName(url))) {
            return false;
        }
        return true;
    }

    // Local paths become file:// or assets:// URIs, other URLs are normalized; null when there is no file name
    public static String toUri(String url) {
        // A null URL or one ending in a slash has no file name, so every caller that gets null
        // back stops early.
        if (!hasFileName(url)) return null;

        // The "/" test also covers "/storage", so any absolute path is wrapped as a file URI.
        if (url.startsWith("/storage") || url.startsWith(DeviceInfo.getExternalStoragePath()) || url.startsWith("/")) {
            return ImageDownloader.Scheme.FILE.wrap(url);
        } else if (url.startsWith("assets_resources")) {
            return ImageDownloader.Scheme.ASSETS.wrap(url);
        } else {
            return url.replace(":80/", "/").replace("//", "/").replace(":/", "://");
        }
    }

    /**
     * These defaults are the base that every display and load call clones and then overrides;
     * until this runs, defaultOptions is null.
     */
    private void initDisplayOptions() {
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

	/**
	 * Also stores the Context that cacheInDisk and cacheInDiskIfAbsent pass to openStream.
	 */
	public void initImageLoader(Context context, File cacheImgDir) {
		try {
			this.context = context;

			initDisplayOptions();

			int memorySize = 16;
			long diskSize = DeviceInfo.getAvailableStorageSize();
			// Below 50 MiB free, a third is used (30 MiB gives 10 MiB). Otherwise 10% is used with
			// a 50 MiB floor: 200 MiB gives max(20, 50) = 50 MiB, and 2 GiB gives about 205 MiB.
			if (diskSize < 50 * 1024 * 1024) {
				diskSize = diskSize / 3;
			} else {
				diskSize = Math.max((long) (diskSize * 0.1f), 50 * 1024 * 1024);
			}
			downloader = new BaseImageDownloader(context);
			// Three worker threads with LIFO ordering, so the most recently requested image is
			// handled first; the disk cache is also capped at 100000 files.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPoolSize(3)
					.memoryCache(MemoryCacheType.LruLimited.create(memorySize))
					.threadPriority(6)
					.imageDownloader(downloader)
					.diskCache(new LruDiskCache(cacheImgDir, cacheImgDir,
							new Md5FileNameGenerator(), diskSize, 100000))
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			if (config != null) {
				ImageLoader.getInstance().init(config);
			}
			// diskSize >> 20 reports the size in whole MiB.
			Logger.catchWarn(TAG, "diskSize: " + (diskSize >> 20) + "m");
		} catch (Exception e) {
			Logger.catchErrorWithThrowable(TAG, "initImageLoaderConfig error", e);
			// If configuration fails, the library is started with plain defaults so that
			// isInited() is still true; the Context has already been stored.
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
		} catch (OutOfMemoryError e) {
			// Out of memory leaves the library uninitialized, so every guarded method returns its
			// early value.
			Logger.catchException(TAG, e);
		}
	}

	private DisplayImageOptions getDefaultOptions() {
		return defaultOptions;
	}

    /**
     * Only LowMemory decodes at 1/4 width and height, which is 1/16 of the pixels; the other
     * classes decode at full size.
     */
    private int getSampleSize() {
        int sampleSize = 1;
        if (memoryType == MemroyType.LowMemory) {
            sampleSize = 4;
        }

        return sampleSize;
    }

    /**
     * Takes the digits of the first line of /proc/meminfo, starting at "MemTotal:", as kilobytes.
     * For example, "MemTotal: 3882000 kB" gives 3882000 * 1024 bytes, about 3.7 GiB, which is
     * HighMemory. An IOException leaves the value at 0, which is LowMemory.
     */
    final void detectMemory() {
        long mFreeMemory = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 2048);
            String strMemInfo = localBufferedReader.readLine();
            strMemInfo = strMemInfo.substring(strMemInfo.indexOf("MemTotal:"));
            localBufferedReader.close();
            mFreeMemory = Integer.parseInt(strMemInfo.replaceAll("\\D+", "")) * 1024L;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Up to 512 MiB is LowMemory, above that up to 2 GiB is MiddleMemory, and anything larger
        // is HighMemory.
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
        // With inDensity equal to the screen density, the target density scales the decode by
        // scaleFactor: 480 dpi at 0.5 gives 240 and halves the size. All callers here pass 1.0, so
        // the only size reduction comes from inSampleSize.
        Options options = new Options();
        int sampleSize = getSampleSize();
        options.inSampleSize = sampleSize;
        options.inDensity = BaseApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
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
        // Unlike the other overloads, this one loads synchronously, so the calling thread blocks
        // until the bitmap is decoded and then sets it on the view itself.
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
    public void displayImage(String url, ImageView imageView, int defaultResId0, boolean memoryCache, boolean diskCache, ImageLoadingListener listener) {
        // Delegates with isMutable false, so the decoded bitmap is immutable.
        displayImage(url, imageView, defaultResId0, memoryCache, diskCache, listener, false);
    }

    public void displayImage(String url, ImageView imageView, boolean memoryCache, boolean diskCache, ImageLoadingListener listener) {
        // A resId of 0 means no placeholder is shown while loading, on an empty URI, or on
        // failure.
        displayImage(url, imageView, 0, memoryCache, diskCache, listener, false);
    }

    public void displayImage(String url, ImageView imageView, int defaultResId0, boolean memoryCache, boolean diskCache, ImageLoadingListener listener,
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
        // Set on the decode options so that the caller can draw into the returned bitmap.
        decodeOpts.inMutable = isMutable;
        displayInternal(option, decodeOpts);
    }

    public void displayResource(int resId, ImageView imageView, boolean memoryCache, boolean diskCache, ImageLoadingListener listener) {
        BitmapDisplayer displayer = new SimpleBitmapDisplayer();
        displayResource(resId, imageView, memoryCache, diskCache, displayer, listener);
    }

    public void displayResource(int resId, ImageView imageView, boolean memoryCache, boolean diskCache,
                                BitmapDisplayer displayer, ImageLoadingListener listener) {

        ImageOption option = new ImageOption(this);
        // Turns the id into a drawable URI (scheme prefix plus the number), so the resource is
        // loaded and cached like any other image.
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
    public void displayImage(String url, ImageView imageView, ImageSize targetSize, boolean memoryCache,
                             boolean diskCache, ImageLoadingListener listener) {
        BitmapDisplayer displayer = new SimpleBitmapDisplayer();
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
    public void displayImage(String url, ImageView imageView, ImageSize targetSize, boolean memoryCache,
                             boolean diskCache, BitmapDisplayer displayer, ImageLoadingListener listener) {
        ImageOption option = new ImageOption(this);
        option.url = url;
        option.imageView = imageView;
        option.isMemoryCache = memoryCache;
        option.isDiskCache = diskCache;
        option.scaleFactor = 1.0f;
        option.displayer = displayer;
        option.listener = listener;

        Options options = createDecodeOptions(option.scaleFactor);
        // The option and decode options built above are discarded when the library is not
        // initialized.
        if (!ImageLoader.getInstance().isInited())
            return;

        option.url = toUri(option.url);

        // Unlike displayInternal, this path uses power-of-two downsampling and honors EXIF
        // orientation. resId stays 0 from the ImageOption defaults, so no placeholder is set.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cloneFrom(getDefaultOptions())
                .showImageOnLoading(option.resId)
                .showImageForEmptyUri(option.resId)
                .showImageOnFail(option.resId)
                .cacheInMemory(option.isMemoryCache)
                .cacheOnDisk(option.isDiskCache)
                .decodingOptions(options)
                .displayer(option.displayer)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .considerExifParams(true)
                .build();
        // The target size goes with the display call, since the options have no place for it.
        ImageLoader.getInstance().displayImage(option.url, new ImageViewAware(option.imageView), displayOptions,
                targetSize, option.listener, null);
    }

    /**
     * Clears the normalized URI from the library's memory and disk caches and from both JNI
     * caches, so a later display or openStream reads the source again.
     */
    public void removeFromCache(String uri) {
        if (!ImageLoader.getInstance().isInited())
            return;

        uri = toUri(uri);
        if (uri == null) return;
        MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
        // Removes every bitmap entry whose key begins with the URI, not just an exact match.
        JniBitmapCache.getInstance().removeByPrefix(uri);
        JniByteBufferCache.getInstance().remove(uri);
    }

    public void clearMemoryCache() {
        if (!ImageLoader.getInstance().isInited())
            return;

        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Shared by the ImageOption-based display methods: it normalizes the URL, clones the defaults
     * with the per-call placeholder, caching, decode options and displayer, and then loads either
     * synchronously or through the library's asynchronous display.
     */
    private void displayInternal(ImageOption imageOption, Options options) {
        if (!ImageLoader.getInstance().isInited())
            return;

        // A URL without a file name becomes null here and goes to the library as is.
        imageOption.url = toUri(imageOption.url);
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cloneFrom(getDefaultOptions())
                .showImageOnLoading(imageOption.resId)
                .showImageForEmptyUri(imageOption.resId)
                .showImageOnFail(imageOption.resId)
                .cacheInMemory(imageOption.isMemoryCache)
                .cacheOnDisk(imageOption.isDiskCache)
                .decodingOptions(options)
                .displayer(imageOption.displayer)
                .build();
        // The synchronous path never calls imageOption.listener. With no bitmap and resId 0, the
        // view keeps whatever it already showed.
        if (imageOption.isSyncLoading) {
            // The library keeps its sync flag to itself: load on this thread, then show the result.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageOption.url, displayOptions);
            if (bitmap != null) {
                imageOption.imageView.setImageBitmap(bitmap);
            } else if (imageOption.resId != 0) {
                imageOption.imageView.setImageResource(imageOption.resId);
            }
            return;
        }
        // The asynchronous call reports progress to imageOption.listener and shows resId through
        // the options while loading or after a failure.
        ImageLoader.getInstance().displayImage(imageOption.url, imageOption.imageView, displayOptions, imageOption.listener);
    }


    /**
     * Returns false when the library is not ready, the URL has no file name, the bitmap is null or
     * recycled, or the disk cache throws; otherwise it returns the cache's own result.
     */
    public boolean saveBitmap(String url, Bitmap bitmap) {
        if (!ImageLoader.getInstance().isInited())
            return false;
        url = toUri(url);
        if (url == null) return false;

        if (bitmap == null || bitmap.isRecycled()) return false;
        boolean ret = false;
        try {
            ret = ImageLoader.getInstance().getDiskCache().save(url, bitmap);

        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Queues a PutInDiskCacheTask whose name includes the URI; its result is not reported back.
     */
    public void cacheInDiskAsync(String uri, String filePath) {
        PutInDiskCacheTask task = new PutInDiskCacheTask(this, uri, filePath);
        DatabaseExecutor.execute(task, "putInDiskCacheAsync" + uri);
    }

    /**
     * filePath goes through openStream, so it may be a path, an asset name or a web URL, and the
     * bytes are stored under the normalized uri. Any exception, including a missing Context or
     * downloader, yields false.
     */
    public boolean cacheInDisk(String uri, String filePath) {
        try {
            if (!ImageLoader.getInstance().isInited())
                return false;

            uri = toUri(uri);
            if (uri == null) return false;

            // A null stream means filePath had no file name after normalization.
            InputStream is = openStream(filePath, context);
            if (is == null) return false;

            try {
                return ImageLoader.getInstance().getDiskCache().save(uri, is, null);
            } finally {
                IoUtils.closeSilently(is);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only when this call wrote the entry, so false can mean either that the entry
     * was already cached or that the write failed.
     */
    public boolean cacheInDiskIfAbsent(String uri, String filePath) {
        try {
            if (!ImageLoader.getInstance().isInited())
                return false;

            uri = toUri(uri);
            if (uri == null) return false;

            // A cache that is missing, or an entry whose file is gone, both count as absent and
            // lead to a fresh copy.
            File oldFile = ImageLoader.getInstance().getDiskCache() != null ? ImageLoader.getInstance().getDiskCache().get(uri) : null;
            if (oldFile == null || !oldFile.exists()) {
                InputStream is = openStream(filePath, context);
                if (is == null) return false;

                try {
                    return ImageLoader.getInstance().getDiskCache().save(uri, is, null);
                } finally {
                    IoUtils.closeSilently(is);
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Streams the file's raw bytes into the disk cache; the stream is closed in the finally block
     * even when save throws.
     */
    public boolean saveBitmap(String url, File file) {
        if (!ImageLoader.getInstance().isInited())
            return false;
        url = toUri(url);
        if (url == null) return false;

        if (file == null) return false;
        boolean ret = false;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ret = ImageLoader.getInstance().getDiskCache().save(url, is, null);

        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        } finally {
            IoUtils.closeSilently(is);
        }
        return ret;
    }

    /**
     * Returns "" rather than null when the loader is not ready, the URL has no file name, or the
     * disk cache has no file for the key.
     */
    public String getCachedFilePath(String imageUri) {
        if (!ImageLoader.getInstance().isInited())
            return "";
        imageUri = toUri(imageUri);
        if (imageUri == null) return "";

        File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Loads on the calling thread at the given target size; with no opts, plain Options are used
     * instead of the density-scaled, sampled ones from createDecodeOptions.
     */
    public Bitmap loadBitmap(String url, boolean memoryCache, boolean diskCache, int width, int height, Options opts) {
        if (!ImageLoader.getInstance().isInited())
            return null;
        url = toUri(url);
        if (url == null) return null;

        Options options;
        if (opts == null) {
            options = new Options();
        } else {
            options = opts;
        }

        ImageSize targetSize = new ImageSize(width, height);

        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cloneFrom(getDefaultOptions())
                .cacheInMemory(memoryCache)
                .cacheOnDisk(diskCache)
                .extraForDownloader("")
                .decodingOptions(options)
                .build();


        // Returns null when nothing can be loaded; the result is also cached in memory if
        // memoryCache is true.
        return ImageLoader.getInstance().loadImageSync(url, targetSize, displayOptions);
    }

    /**
     * Checks only the memory cache and never starts a load, so it returns null on any miss.
     */
    public Bitmap getCachedBitmap(String url, int width, int height) {
        if (!ImageLoader.getInstance().isInited())
            return null;
        url = toUri(url);
        if (url == null) return null;

        ImageSize targetSize = new ImageSize(width, height);
        // The key combines the URI and the requested size, so width and height must match those
        // used when the bitmap was cached for this to hit.
        String key = com.nostra13.universalimageloader.yoyo.utils.MemoryCacheUtils.generateKey(url, targetSize);
        return ImageLoader.getInstance().getMemoryCache().get(key);
    }

    /**
     * Bytes already held in the JNI buffer cache are used without opening the source. Otherwise a
     * file URI opens the file, an assets URI opens the asset, and any other scheme uses the static
     * downloader set by initImageLoader. A URL with no file name gives null.
     */
    public static InputStream openStream(String uri, Context context) throws IOException {
        uri = toUri(uri);
        if (uri == null) return null;

        JniByteBuffer memBuf = JniByteBufferCache.getInstance().get(uri);

        InputStream is = null;
        // 如果没有缓存在内存中
        if (memBuf == null) {
            // When memBuf is set, is stays null here and wrapStream reads from the buffer instead.
            ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(uri);
            switch (scheme) {
                case FILE:
                    is = new FileInputStream(new File(scheme.crop(uri)));
                    break;
                case ASSETS:
                    is = context.getAssets().open(scheme.crop(uri));
                    break;
                case HTTP:
                case HTTPS:
                default:
                    is = downloader.getStream(uri, null);
                    break;
            }
        }
        is = wrapStream(uri, is, memBuf);
        return is;
    }

    /**
     * Decoding is decided from the URI unless a cached buffer exists, in which case the buffer's
     * own flag wins. Zip handling always follows the URI.
     */
    public static InputStream wrapStream(String uri, InputStream is, JniByteBuffer memBuf) throws IOException {
        boolean needDecoded = ResourceUriUtils.needsDecoding(uri);
        boolean needUnzip = ResourceUriUtils.isZip(uri);
        if (memBuf != null) {
            needDecoded = memBuf.needsDecode();
        }

        // The stream is routed through the JNI buffer stream whenever it must be decoded, is
        // served from a cached buffer, or can be added to the buffer cache.
        if (needDecoded || memBuf != null || JniByteBufferCache.getInstance().canCache(is)) {
            is = new JniByteBufferInputStream(uri, is, needDecoded, memBuf);
        }

        // Only the first zip entry is read; an archive with no entries yields a null stream rather
        // than an exception.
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
     * Reads the whole source into memory through openStream, so any URI form accepted by toUri
     * works here.
     */
    public static byte[] readBytes(String uri) throws IOException {
        BaseApplication app = BaseApplication.getInstance();
        InputStream is = openStream(uri, app);
        byte[] data = FileUtils.toByteArray(is);
        is.close();
        return data;
    }

    /**
     * A write that fails partway throws, as FileUtils.writeStream only reports it by returning
     * false; the partial file is left for the caller.
     */
    public static boolean copyToFile(String uri, String filePath) throws IOException {
        // The source is opened through openStream, which accepts the same URI forms as readBytes.
        BaseApplication app = BaseApplication.getInstance();
        InputStream is = openStream(uri, app);
        if (!FileUtils.writeStream(is, filePath)) {
            throw new IOException("can not write " + filePath);
        }
        // After a successful write, the result is true only if the target file now exists.
        return FileUtils.exists(filePath);
    }

}
