/*
 * Prepares home-screen images as frame files plus per-frame parameters. load copies the source
 * named by url into the HTTP cache directory under a hashed name. A non-WebP copy becomes a
 * single-frame model directly. A WebP copy is demuxed by a WebpDemuxTask job, and its temporary
 * copy is deleted once decoding reports. download fetches a remote file into the same directory,
 * skipping the network when that hashed name already exists, and loadFile later turns a stored
 * file into a model the same way.
 */
package zenlabex.vilo.im.logic.home;

import android.text.TextUtils;

import com.vallaria.jni.webp.WebPMuxParams;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.hash.HashUtils;
import re.vilo.framework.network.OkHttpProvider;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class HomeWebpUtils {
    /**
     * Shared with WebpDemuxTask, which writes frame files under this directory.
     */
    public static final String WEBP_CACHE_DIR = AppDirectoryHelper.getHttpCachePath() + File.separator;

    /**
     * Only isCached and cacheModel touch this map; cacheModel keeps the first model stored for a
     * URL.
     */
    private ConcurrentHashMap<String, HomeWebpModel> webpModelCache = new ConcurrentHashMap<>();

    HomeWebpUtils() {
    }

    public static HomeWebpUtils getInstance() {
        return HomeWebpHolder.INSTANCE;
    }

    public boolean isCached(String url) {
        return webpModelCache.containsKey(url);
    }

    public void cacheModel(String url, HomeWebpModel model) {
        if(!isCached(url)) {
            webpModelCache.put(url, model);
        }
    }

    public static void load(final String url, final WebpLoadListener listener) {

        HomeWebpModel model = new HomeWebpModel();
        model.setUrl(url);
        // A non-WebP copy is named hash plus the original extension, with no timestamp, so
        // repeated loads of the same url reuse one path.
        if (!isWebpUrl(url)) {
            final String fileName = HashUtils.hash(url);
            final String filePath = WEBP_CACHE_DIR + fileName + '.' + FileUtils.getFileExtension(url);
            boolean isFileLocation = CaldaRenUtil.copyAssetToFile(url, filePath);
            model.setFileIsLocation(isFileLocation);
            model.setEncodeUrl(fileName);
            // When the copy fails, the listener still gets onSuccess, with a model that has no
            // files or params; callers can tell this case by isFileIsLocation being false.
            if (isFileLocation) {
                loadStaticImage(model, filePath, listener);
            } else if (listener != null) {
                listener.onSuccess(model);
            }
        } else {
            // WebP copies append the current time to the hash, so each load gets its own temporary
            // file. WebpDemuxTask then names the frame output after a hash of that full path.
            final String fileName = HashUtils.hash(url) + System.currentTimeMillis();
            final String filePath = WEBP_CACHE_DIR + fileName + '.' + "webp";
            boolean isFileLocation = CaldaRenUtil.copyAssetToFile(url, filePath);
            model.setFileIsLocation(isFileLocation);
            model.setEncodeUrl(fileName);
            if (isFileLocation) {
                // The temporary copy is deleted once the background decode task has read it.
                decodeWebp(filePath, model, new WebpLoadListener() {
                    @Override
                    public void onSuccess(HomeWebpModel decodedModel) {
                        FileUtils.deleteFile(filePath);
                        if (listener != null) {
                            listener.onSuccess(decodedModel);
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        FileUtils.deleteFile(filePath);
                        if (listener != null) {
                            listener.onError(exception);
                        }
                    }
                });
            } else if (listener != null) {
                listener.onSuccess(model);
            }
        }
    }

    public static boolean isWebpUrl(String url) {
        // Decides by file extension only, ignoring case.
        return FileUtils.getFileExtension(url).equalsIgnoreCase("webp");
    }

    /**
     * @param model           当为null时，通过new 获取
     * @param connectTimeout  连接服务器时间
     * @param timeout         超时时间
     * @param downloadListener 下载完成回调
     */
    public static void download(String url, HomeWebpModel model, int connectTimeout, int timeout, final WebpDownloadListener downloadListener) {
        // A replacement model created here is not returned or passed to the listener, which
        // receives only the file.
        if (model == null) {
            model = new HomeWebpModel();
        }

        model.setUrl(url);
        //第一步下载源文件
        final String fileName = HashUtils.hash(url) + '.' + FileUtils.getFileExtension(url);
        model.setEncodeUrl(fileName);

        // A non-empty result from getExistingPath is treated as a cache hit. The listener then
        // gets that file at once, on the calling thread, with id 0.
        final String filePath = FileUtils.getExistingPath(WEBP_CACHE_DIR + fileName);
        if (!TextUtils.isEmpty(filePath)) {
            if (downloadListener != null) {
                downloadListener.onResponse(new File(filePath), 0);
            }
        } else {
            final OkHttpProvider okHttpClient = new OkHttpProvider();
            // -1 keeps the provider's own setting for that timeout; custom timeouts are switched
            // on only when both values are given.
            if (connectTimeout != -1) {
                okHttpClient.setConnectTimeout(connectTimeout);
            }
            if (timeout != -1) {
                okHttpClient.setReadTimeout(timeout);
            }
            okHttpClient.setCustomTimeout(connectTimeout != -1 && timeout != -1);
            // Asynchronous; SplashDownloadCallback stores the body as WEBP_CACHE_DIR plus fileName
            // and forwards the outcome to the listener.
            okHttpClient.requestAsync(url, 2073600000, new SplashDownloadCallback(WEBP_CACHE_DIR, fileName, downloadListener));
        }
    }

    /**
     * Chooses by the stored path's extension. A .webp file is demuxed on a background job;
     * anything else becomes a single-frame model on the calling thread.
     */
    public static void loadFile(final String cachePath, HomeWebpModel model, WebpLoadListener listener) {
        if (isWebpUrl(cachePath)) {
            decodeWebp(cachePath, model, listener);
        } else {
            loadStaticImage(model, cachePath, listener);
        }
    }

    public static void decodeWebp(final String url, final HomeWebpModel model, final WebpLoadListener listener) {
        // A null model ends the call without invoking the listener.
        if (model == null) {
            return;
        }
        JobExecutor.execute(new WebpDemuxTask(url, model, listener), "decode_webp");
    }

    /**
     * A static image gets one frame-parameter entry, built with Integer.MAX_VALUE as its third
     * argument, and a file list holding just filePath. A null model is replaced, so a non-null
     * listener always receives a model.
     */
    public static void loadStaticImage(HomeWebpModel model, String filePath, WebpLoadListener listener) {
        if (model == null) {
            model = new HomeWebpModel();
        }
        ArrayList<WebPMuxParams> params = new ArrayList<>();
        params.add(new WebPMuxParams(0, 0, Integer.MAX_VALUE, 0, 0));
        model.setParams(params);
        model.setFiles(new String[] {filePath});
        if (listener != null) {
            listener.onSuccess(model);
        }
    }

}
