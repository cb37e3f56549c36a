/*
 * Resolves and prepares the on-disk files of an item inside its per-item, per-version directory.
 * The file getters share one flow: build a path, return it at once if the file already exists,
 * otherwise copy it, and on failure delete any partial file, report an exception with a status
 * code and return "". buildCachePath names cached files by hashing the source URL joined with the
 * item version, so a new version or URL gives a new file. The WAV helpers return two-element
 * arrays holding the audio path, then the music path. The remaining methods warm the image disk
 * cache for group covers and expand relative resource paths into full HTTP URLs.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.vallaria.jni.avffmpeg.YoYoAvUtils;

import re.vilo.framework.hash.HashUtils;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.StringUtils;

public class TieTieResUtils {

    /**
     * Returns the local .dat copy of urlPath, or "" when the copy fails. item must be non-null,
     * because its id and version are read first.
     */
    public static String getDatFilePath(final String urlPath, TieTieItem2 item) {
        String itemVersionDir = TietieFileSystem.getItemDirPath(item.getItem_id(), item.getItem_version());
        FileUtils.ensureDir(itemVersionDir);

        // With version 3, the name is the hash of urlPath + "3", so bumping the item version gives
        // a different file and forces a fresh copy.
        String savePath = buildCachePath(urlPath, "" + item.getItem_version(), itemVersionDir, ".dat");

        boolean fileExsist = new File(savePath).exists();
        // Only existence is checked; a copy that fails deletes its partial file below.
        if (fileExsist) {
            return savePath;
        }

        String msginfo = "yocn---生成文件操作---" + urlPath;
        Logger.catchDebug("TieTieResUtil", msginfo);

        try {
            ReImageLoader.copyToFile(urlPath, savePath);
            return savePath;
        } catch (Exception e) {
            e.printStackTrace();

            //上报错误
            int s = 0;
            // Any partial file left by the failed copy is deleted; s is 2 when no file was left.
            if (new File(savePath).exists()) {
                try {
                    boolean b = FileUtils.deleteFile(savePath);
                    if (!b) {
                        s = 1;
                    }
                    Logger.catchDebug("TieTieResUtil", "yocn 生成文件失败，删除文件" + e.toString());
                } catch (Exception ie) {
                    s = 3;
                }
            } else {
                s = 2;
            }

            String desc = "";
            if (item != null) {
                desc = item.toShortShortString();
            }
            // The report carries the source, the target path, the status s (0 deleted, 1
            // deleteFile returned false, 3 deleting threw) and a short item description.
            BaseApplication.getInstance().reportException(new Exception("gTDM4:fp:" + urlPath + ",tFP:" + savePath + ",s:" + s + ",e:" + e.toString() + ",iS:" + desc));

            return "";
        }


    }


    /**
     * Unlike the hashed helpers, the target keeps destFileName as given, so two sources copied
     * under one name share a file and whichever was copied first is kept. An empty destFileName
     * returns "" before any directory is created.
     */
    public static String getCopiedFilePath(TieTieItem2 item, String urlPath, String destFileName) {
        if (StringUtils.isEmpty(destFileName)) {
            return "";
        }

        String itemVersionDir = TietieFileSystem.getItemDirPath(item.getItem_id(), item.getItem_version());
        FileUtils.ensureDir(itemVersionDir);

        String savePath = itemVersionDir + File.separator + destFileName;
        boolean fileExsist = new File(savePath).exists();
        if (fileExsist) {
            return savePath;
        }

        try {

            // The copy goes through CaldaRenUtil.copyAssetOrFail rather than the image loader. Its
            // failure report is tagged aP and carries the destination name instead of the full
            // target path.
            CaldaRenUtil.copyAssetOrFail(urlPath, savePath);
            return savePath;
        } catch (Exception e) {
            e.printStackTrace();

            //上报错误
            int s = 0;
            if (new File(savePath).exists()) {
                try {
                    boolean b = FileUtils.deleteFile(savePath);
                    if (!b) {
                        s = 1;
                    }
                    Logger.catchDebug("TieTieResUtil", "yocn 拷贝文件失败，删除文件" + e.toString());
                } catch (Exception ie) {
                    s = 3;
                }
            } else {
                s = 2;
            }

            String desc = "";
            if (item != null) {
                desc = item.toShortShortString();
            }
            BaseApplication.getInstance().reportException(new Exception("gTDM4:aP:" + urlPath + ",n:" + destFileName + ",s:" + s + ",e:" + e.toString() + ",iS:" + desc));

            return "";
        }
    }


    /**
     * Follows the same flow as getDatFilePath with an .mp4 suffix. Only IOException is caught, so
     * any other exception from the copy reaches the caller with no cleanup and no report.
     */
    public static String getMp4FilePath(final String urlPath, TieTieItem2 item) {
        String itemVersionDir = TietieFileSystem.getItemDirPath(item.getItem_id(), item.getItem_version());
        FileUtils.ensureDir(itemVersionDir);

        String savePath = buildCachePath(urlPath, "" + item.getItem_version(), itemVersionDir, ".mp4");

        boolean fileExsist = new File(savePath).exists();
        if (fileExsist) {
            return savePath;
        }

        String msginfo = "yocn---生成文件操作---" + urlPath;
        Logger.catchDebug("TieTieResUtil", msginfo);

        try {
            ReImageLoader.copyToFile(urlPath, savePath);

            return savePath;
        } catch (IOException e) {
            e.printStackTrace();

            //上报错误
            int s = 0;
            if (new File(savePath).exists()) {
                try {
                    boolean b = FileUtils.deleteFile(savePath);
                    if (!b) {
                        s = 1;
                    }
                    Logger.catchDebug("TieTieResUtil", "yocn 生成文件失败，删除文件" + e.toString());
                } catch (Exception ie) {
                    s = 3;
                }
            } else {
                s = 2;
            }

            String desc = "";
            if (item != null) {
                desc = item.toShortShortString();
            }
            BaseApplication.getInstance().reportException(new Exception("gTDM4:fp:" + urlPath + ",tFP:" + savePath + ",s:" + s + ",e:" + e.toString() + ",iS:" + desc));

            return "";
        }


    }


    /**
     * Follows the same flow as getMp4FilePath with an .mp3 suffix, and likewise catches only
     * IOException.
     */
    public static String getMp3FilePath(final String urlPath, TieTieItem2 item) {
        String itemVersionDir = TietieFileSystem.getItemDirPath(item.getItem_id(), item.getItem_version());
        FileUtils.ensureDir(itemVersionDir);

        String savePath = buildCachePath(urlPath, "" + item.getItem_version(), itemVersionDir, ".mp3");

        boolean fileExsist = new File(savePath).exists();
        if (fileExsist) {
            return savePath;
        }

        String msginfo = "yocn---生成文件操作---" + urlPath;
        Logger.catchDebug("TieTieResUtil", msginfo);

        try {
            ReImageLoader.copyToFile(urlPath, savePath);

            return savePath;
        } catch (IOException e) {
            e.printStackTrace();

            //上报错误
            int s = 0;
            if (new File(savePath).exists()) {
                try {
                    boolean b = FileUtils.deleteFile(savePath);
                    if (!b) {
                        s = 1;
                    }
                    Logger.catchDebug("TieTieResUtil", "yocn 生成文件失败，删除文件" + e.toString());
                } catch (Exception ie) {
                    s = 3;
                }
            } else {
                s = 2;
            }

            String desc = "";
            if (item != null) {
                desc = item.toShortShortString();
            }
            // The gTDM3 prefix sets MP3 copy failures apart from the gTDM4 reports of the other
            // copies.
            BaseApplication.getInstance().reportException(new Exception("gTDM3:fp:" + urlPath + ",tFP:" + savePath + ",s:" + s + ",e:" + e.toString() + ",iS:" + desc));

            return "";
        }
    }

    /**
     * 转换音频为wav
     *
     * @param isFull  是否全部写入
     */
    public static String[] splitAudioWavs(String urlPath, TieTieItem2 item, double fromSec, double toSec, boolean isFull) {
        // Only toSec - fromSec is used, as a duration: 2.5 to 10.0 gives 7.5 s. Both returned
        // entries are "" only when decoding fails.
        String[] fileList = new String[2];
        String itemVersionDir = TietieFileSystem.getItemDirPath(item.getItem_id(), item.getItem_version());
        FileUtils.ensureDir(itemVersionDir);

        // Both names hash the same url and version and differ only by suffix, so one source always
        // maps to one audio/music pair.
        String audioWavPath = buildCachePath(urlPath, "" + item.getItem_version(), itemVersionDir, "_audio.wav");
        String musicWavPath = buildCachePath(urlPath, "" + item.getItem_version(), itemVersionDir, "_music.wav");

        double duration = toSec - fromSec;
        //查看文件是否已经存在
        boolean audioExists = new File(audioWavPath).exists();
        boolean musicExists = new File(musicWavPath).exists();

        // An existing music WAV counts as a cache hit and skips decoding. When isFull is false,
        // the audio path is still returned even if that file does not exist.
        if (musicExists) {
            fileList[0] = audioWavPath;
            if (!audioExists && isFull) {
                //按照 music 大小生成空的 audio 文件
                YoYoAvUtils.generateEmptyWavFile(audioWavPath, duration, FileUtils.getFileLength(musicWavPath), true);
            }
            fileList[1] = musicWavPath;
            return fileList;
        }


        // This call writes the decoded music WAV that the audio file below is sized from.
        int ret = YoYoAvUtils.getInstance().decodeMp3FileToWavFileWithDuration(urlPath, musicWavPath, duration, null);
        // Only -1 counts as failure. The possibly partial music WAV is deleted so that a later
        // call decodes again instead of treating it as a cache hit.
        if (ret == -1) {
            //清理缓存
            FileUtils.deleteFile(musicWavPath);

            fileList[0] = "";
            fileList[1] = "";
            return fileList;
        }
        // Comes after decoding because the empty audio file takes its size from the finished music
        // WAV.
        if (isFull) {
            //查看 music 大小，按照 music 大小写 audio
            YoYoAvUtils.generateEmptyWavFile(audioWavPath, duration, FileUtils.getFileLength(musicWavPath), true);
        }

        fileList[0] = audioWavPath;
        fileList[1] = musicWavPath;

        return fileList;
    }

    /**
     * 创建转换中的空音频
     */
    public static String[] createEmptyWavs(TieTieItem2 item, double audioLength) {
        // Writes silent WAV placeholders and returns the audio and music paths in the same order
        // as splitAudioWavs. For example, 2.0 s gives 2.0 × 44100 × 2 × 2 = 352800 bytes plus the
        // 44-byte header, 352844 in all.
        String[] wavArray = new String[2];
        String itemVersionDir = TietieFileSystem.getItemDirPath(item.getItem_id(), item.getItem_version());
        FileUtils.ensureDir(itemVersionDir);

        // An empty URL is hashed, so these names depend only on the version. They match
        // splitAudioWavs paths only when that method was given an empty URL.
        String audioWavPath = buildCachePath("", "" + item.getItem_version(), itemVersionDir, "_audio.wav");
        String musicWavPath = buildCachePath("", "" + item.getItem_version(), itemVersionDir, "_music.wav");

        //音频时长乘以 44100(采样频率)*2（wav编码最低位）*2（position）+ 44（wav 头大小）
        long byteLength = (long) ((audioLength) * 44100 * 2 * 2) + 44;
        // If the music WAV already exists, only a missing audio WAV is written. Otherwise both are
        // generated with the same byte length.
        boolean audioExists = new File(audioWavPath).exists();
        //判断wav文件是否存在
        if (new File(musicWavPath).exists()) {
            wavArray[0] = audioWavPath;
            if (!audioExists) {
                YoYoAvUtils.generateEmptyWavFile(audioWavPath, audioLength, byteLength, true);
                Logger.logDebug("yocn audioWavPath->" + FileUtils.getFileLength(audioWavPath));
                Logger.logDebug("yocn musicWavPath->" + FileUtils.getFileLength(musicWavPath));
            }

            wavArray[1] = musicWavPath;
            return wavArray;

        }

        YoYoAvUtils.generateEmptyWavFile(audioWavPath, audioLength, byteLength, true);
        YoYoAvUtils.generateEmptyWavFile(musicWavPath, audioLength, byteLength, true);

        wavArray[0] = audioWavPath;
        wavArray[1] = musicWavPath;

        return wavArray;
    }

    /**
     * 构建对应的路径文件
     */
    public static String buildCachePath(String url, String version, String parentCachePath, String type) {
        // For url "a.mp3", version "3", parent "/d" and type ".mp3", the result is "/d/" +
        // hash("a.mp33") + ".mp3". An empty url still yields a name from the version alone.
        String msgshaone = HashUtils.hash(url + version);
        return parentCachePath + File.separator + msgshaone + type;
    }

    /**
     * Walks the groups from last to first and skips any without a cover URL. Each cover URL is
     * paired with the group's asset path, wrapped in the assets scheme, and passed to
     * cacheInDiskIfAbsent.
     */
    public static void preloadGroupCovers(List<TietieGroup> mGroups, String cachePath) {
        for (int i = mGroups.size() - 1; i >= 0; i--) {
            TietieGroup group = mGroups.get(i);
            if (StringUtils.isEmpty(group.getGroupCover())) {
                continue;
            }
            String coverPath = ImageDownloader.Scheme.ASSETS.wrap(TietieFileSystem.getInstance().getGroupCoverAssetPath(group.getGroup_id()));

            ReImageLoader.getInstance().cacheInDiskIfAbsent(group.getGroupCover(), coverPath);
        }
    }

    /**
     * Same walk as preloadGroupCovers, but it calls cacheInDiskAsync, so the loader does the
     * caching asynchronously.
     */
    public static void cacheGroupCovers(List<TietieGroup> mGroups, String cachePath) {
        for (int i = mGroups.size() - 1; i >= 0; i--) {
            TietieGroup group = mGroups.get(i);
            if (StringUtils.isEmpty(group.getGroupCover())) {
                continue;
            }
            String coverPath = ImageDownloader.Scheme.ASSETS.wrap(TietieFileSystem.getInstance().getGroupCoverAssetPath(group.getGroup_id()));

            ReImageLoader.getInstance().cacheInDiskAsync(group.getGroupCover(), coverPath);
        }
    }

    /**
     * 解析云端资源路径
     * 如果以 http:// 开头，就返回原 url
     */
    public static String resolveUrl(String destUrl) {
        // Null and empty input both map to "".
        if (TextUtils.isEmpty(destUrl)) {
            return "";
        }
        if (ImageDownloader.Scheme.ofUri(destUrl) == ImageDownloader.Scheme.DRAWABLE) {
            return destUrl;
        } else if (ImageDownloader.Scheme.ofUri(destUrl) == ImageDownloader.Scheme.ASSETS) {
            return destUrl;
        } else if (destUrl.startsWith("http://")) {
            return destUrl;
        }

        // isPreview chooses the test host over the production host. For example, "img/a.png"
        // becomes the chosen host's base URL followed by "img/a.png".
        if (AppConfig.isPreview) {
            destUrl = "http://datatest.media.example/" + destUrl;
        } else {
            destUrl = "http://" + "data.media.example/" + destUrl;
        }

        return destUrl;
    }
}
