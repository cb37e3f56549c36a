/*
 * Builds file and folder paths for the video module under one tree: the app store path, then
 * owner_media/media, with a video folder and a picture folder. Below video there is one folder per
 * recording, named by the caller. The directory fields start null and are filled once by initDirs,
 * which each path method triggers on first use. Most methods also create the recording folder so
 * the returned file can be written. The export methods copy finished files out or announce them to
 * the system gallery through a media scanner broadcast.
 */
package caldaren.vilo.im.takevideomodule.media;

import android.content.Intent;
import android.net.Uri;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;
import re.vilo.framework.utils.FileUtils;

/**
 * 视频文件系统目录
 *
 */
public class MediaFileSystem {

    /**
     * Root taken from AppDirectoryHelper.getStorePath. initDirs tests this field, not videoDir, to
     * decide whether to fill the others.
     */
    private static String baseDir;// baseDir

    private static String mediaDir; // mediaDir

    private static String videoDir; // videoDir

    private static String pictureDir; // capture dir

    /**
     * 获取 pa.jpg 图片存放路径
     */
    public static String getPaPicPath(String folder_path) {
        // The folder sits in a 0 subfolder of the recording folder. It is created if absent before
        // the file name is appended.
        if (videoDir == null) {
            initDirs();
        }
        String folderName = videoDir + "/" + folder_path + "/0/";
        if (!FileUtils.exists(folderName)) {
            FileUtils.ensureDir(folderName);
        }
        return folderName + "/pa.jpg";
    }

    public static String getGifDirPath(String folder_path) {
        if (videoDir == null) {
            initDirs();
        }
        // The gif subfolder of the same 0 folder. The returned path ends in a slash, so callers
        // append file names directly.
        String folderName = videoDir + "/" + folder_path + "/0/gif/";
        if (!FileUtils.exists(folderName)) {
            FileUtils.ensureDir(folderName);
        }
        return folderName;
    }

    /**
     * 获取录制后的图片 路径
     */
    public static String getFinalPicPath(String folder_path) {
        if (videoDir == null) {
            initDirs();
        }
        String folderName = videoDir + "/" + folder_path + "/";
        if (!FileUtils.exists(folderName)) {
            FileUtils.ensureDir(folderName);
        }
        return folderName + "/finalPic.jpg";
    }

    public static String getBestPicPath(String folder_path) {

        if (videoDir == null) {
            initDirs();
        }

        String folderName = videoDir + "/" + folder_path + "/";
        if (!FileUtils.exists(folderName)) {
            FileUtils.ensureDir(folderName);
        }
        return folderName + "/BestPic.jpg";
    }

    /**
     * Synchronized so two first calls cannot both build the paths. It does nothing once baseDir is
     * valid, and it creates both the video and picture folders on the first fill.
     */
    private static synchronized void initDirs() {
        if (!CaldaRenUtil.isValid(baseDir)) {
            baseDir = AppDirectoryHelper.getStorePath();
            mediaDir = baseDir + "/owner_media/media";
            videoDir = mediaDir + "/video";
            pictureDir = mediaDir + "/picture";
            FileUtils.ensureDir(videoDir);
            FileUtils.ensureDir(pictureDir);
        }
    }

    public static String getVideoDir() {
        if (videoDir == null) {
            initDirs();
        }
        return videoDir;
    }

    /**
     * YUV 缓存文件路径
     */
    public static String getYuvCachePath() {
        if (videoDir == null) {
            initDirs();
        }
        return videoDir + "/shootcache.yuv";
    }

    public static String getArgbCachePath() {
        if (videoDir == null) {
            initDirs();
        }
        return videoDir + "/shootcache.argb";
    }

    /**
     * 以当前时间戳生成名称
     */
    public static String createTimestampName() {
        if (videoDir == null) {
            initDirs();
        }
        // Year, month, day, 1-24 hour (kk), minute, second and millisecond, joined by underscores.
        // Locale.CHINA fixes the formatting locale. Two calls in the same millisecond give the
        // same name.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_kk_mm_ss_SSS", Locale.CHINA);
        return sDateFormat.format(new java.sql.Date(System.currentTimeMillis()));
    }

    /**
     * 裁剪缩略图目录
     */
    public static String getCropThumbsDir() {
        if (videoDir == null) {
            initDirs();
        }
        String folderName = videoDir + "/crop/thumbs";
        if (!FileUtils.exists(folderName)) {
            FileUtils.ensureDir(folderName);
        }

        return folderName;
    }

    /**
     * 原始视频文件路径
     */
    public static String getOriginVideoPath(String folder_path) {
        if (videoDir == null) {
            initDirs();
        }
        // The per-recording folder, created here, holds origin_video.mp4 and the other
        // per-recording files below.
        String folderName = videoDir + "/" + folder_path;
        if (!FileUtils.exists(folderName)) {
            FileUtils.ensureDir(folderName);
        }

        return folderName + "/origin_video.mp4";
    }

    /**
     * The editor's input: the recorded or cropped origin video, or for a shot, which has none, its
     * picture, which the players read as a still video (ImageFrameSource).
     */
    public static String getInputVideoPath(String folder_path) {
        // Goes through getOriginVideoPath, which creates the folder. If no video file is there,
        // the path of finalPic.jpg is returned without checking that it exists.
        String video = getOriginVideoPath(folder_path);
        return FileUtils.exists(video) ? video : getFinalPicPath(folder_path);
    }

    /**
     * 获取录制视频的 GIF 文件path
     */
    public static String getVideoGifPath(String folder_path) {
        if (videoDir == null) {
            initDirs();
        }
        String folderName = videoDir + "/" + folder_path;
        if (!FileUtils.exists(folderName)) {
            FileUtils.ensureDir(folderName);
        }

        return folderName + "/video_gif.gif";
    }

    /**
     * 获取 GIF 视频缩略图 path
     */
    public static String getVideoGifThumbPath(String folder_path) {
        if (videoDir == null) {
            initDirs();
        }
        String folderName = videoDir + "/" + folder_path;
        if (!FileUtils.exists(folderName)) {
            FileUtils.ensureDir(folderName);
        }

        return folderName + "/video_gif_thumb.jpg";
    }

    /**
     * 获取原始音频path，文件不存在时创建
     */
    public static String getOriginAudioPath(String folder_path) {
        if (videoDir == null) {
            initDirs();
        }
        String folderName = videoDir + "/" + folder_path;
        // Unlike the video paths, this also creates an empty origin_audio.wav when none exists, so
        // callers receive the path of an existing file when creation succeeds.
        FileUtils.ensureDir(folderName);
        String path = folderName + "/origin_audio.wav";
        if (!FileUtils.exists(path)) {
            FileUtils.createNewFile(path);
        }
        return path;

    }

    /**
     * 获取原始音乐path，文件不存在时创建
     */
    public static String getOriginMusicPath(String folder_path) {
        if (videoDir == null) {
            initDirs();
        }
        String folderName = videoDir + "/" + folder_path;
        FileUtils.ensureDir(folderName);
        // Same pattern as the audio path, for origin_music.wav.
        String path = folderName + "/origin_music.wav";
        if (!FileUtils.exists(path)) {
            FileUtils.createNewFile(path);
        }
        return path;
    }

    /**
     * 原始临时 wav 文件路径
     */
    public static String getTempOriginalWavPath(String folder_path, int timestamp) {
        if (videoDir == null) {
            initDirs();
        }
        // Neither this nor the other temp wav paths below create the recording folder, except
        // getTempMuglifeWavPath. The timestamp goes into the name, so 42 gives
        // temp_muglife_original_42.wav.
        return new File(videoDir + "/" + folder_path + "/temp_muglife_original_" + timestamp + ".wav").getAbsolutePath();
    }

    /**
     * 目标临时 wav 文件路径
     */
    public static String getTempTargetWavPath(String folder_path, String filterPostFix) {
        if (videoDir == null) {
            initDirs();
        }
        // A null postfix becomes empty, giving temp_muglife_target_.wav.
        String filterName = filterPostFix == null ? "" : filterPostFix;
        return new File(videoDir + "/" + folder_path + "/temp_muglife_target_" + filterName + ".wav").getAbsolutePath();
    }

    /**
     * TempWav 目录下的临时 wav 文件路径
     */
    public static String getTempMuglifeWavPath(String folder_path, String filterPostFix) {
        if (videoDir == null) {
            initDirs();
        }
        String wavName = filterPostFix == null ? "" : filterPostFix;
        String wavDir = videoDir + "/" + folder_path + "/TempWav";
        // This one creates the TempWav subfolder first. getTempWavDir returns the same folder
        // without creating it.
        FileUtils.ensureDir(wavDir);
        return new File(wavDir+ "/tempMuglife_" + wavName + ".wav").getAbsolutePath();
    }

    /**
     * 获取wav缓存目录文件夹
     */
    public static String getTempWavDir(String folder_path) {
        if (videoDir == null) {
            initDirs();
        }
        // Not created here; getTempMuglifeWavPath is the method in this class that creates it.
        return videoDir + "/" + folder_path + "/TempWav";
    }

    public static String getFinalTempWavPath(String folder_path) {
        if (videoDir == null) {
            initDirs();
        }
        return new File(videoDir + "/" + folder_path
                + "/temp_muglife_final.wav")
                .getAbsolutePath();
    }

    public static String getSoundtouchAudioPath(String folder_path) {
        if (videoDir == null) {
            initDirs();
        }
        return new File(videoDir + "/" + folder_path
                + "/temp_soundtouch_process_audio.wav")
                .getAbsolutePath();
    }

    public static String getSoundtouchMusicPath(String folder_path) {
        if (videoDir == null) {
            initDirs();
        }
        return new File(videoDir + "/" + folder_path
                + "/temp_soundtouch_process_music.wav")
                .getAbsolutePath();
    }

    public static String getIFlyTargetWavPath(String folder_path, String filterPostFix) {
        if (videoDir == null) {
            initDirs();
        }
        // A null postfix is handled as in getTempTargetWavPath.
        String postfix = filterPostFix == null ? "" : filterPostFix;
        return new File(videoDir + "/" + folder_path + "/temp_IFly_target_" + postfix + ".wav").getAbsolutePath();
    }


    /**
     * 获取最终视频路径 final_video.mp4
     */
    public static String getFinalVideoPath(String fileName) {
        if (videoDir == null) {
            initDirs();
        }
        // fileName names the recording folder, the same value the other methods take as
        // folder_path.
        String folder = videoDir + "/" + fileName;
        if (!FileUtils.exists(folder)) {
            FileUtils.ensureDir(folder);
        }
        return folder + "/final_video.mp4";
    }

    /**
     * 封面图路径
     */
    public static String getMpCoverPath(String fileName) {
        // The cover file sits in origin_thumb and repeats the folder name, so abc gives
        // <video>/abc/origin_thumb/abc_mp_cover.jpg.
        return getOriginThumbDir(fileName) + "/" + fileName + "_mp_cover.jpg";
    }

    @Deprecated
    public static String getFilterPicPath(String folder_path) {

        return getOriginThumbDir(folder_path) + "/" + "filter_pic0.jpg";
    }

    /**
     * 缩略图目录
     */
    public static String getOriginThumbDir(String folder_path) {
        if (videoDir == null) {
            initDirs();
        }

        String temp = videoDir + "/" + folder_path + "/origin_thumb";

        if (!FileUtils.exists(temp)) {

            // A failed creation is only logged. The path is returned anyway, so writes into it can
            // still fail.
            boolean success = FileUtils.ensureDir(temp);
            if (!success) {
                Logger.logWarn("getOriginThumbFolderPath create error, name: " + folder_path);
            }
        }

        return temp;
    }

    /**
     * 音乐信息目录
     */
    public static String getMusicInfoDir(String folder_path) {
        if (videoDir == null) {
            initDirs();
        }
        String folderName = videoDir + "/" + folder_path;
        if (!FileUtils.exists(folderName)) {
            FileUtils.ensureDir(folderName);
        }
        // Creates the recording folder but not music_info itself. The returned path has no
        // trailing slash.
        return folderName + "/music_info";

    }

    public static void exportFinalVideo(String name, boolean copyToPublic) {
        try {
            // Without copyToPublic, only the private final_video.mp4 is announced to the gallery.
            // With it, the file is copied into the system camera folder under a time-based name,
            // and the copy is announced instead.
            if (!copyToPublic) notifyGallery(new File(getFinalVideoPath(name)));
            else {
                // The name has second-level resolution, so two exports within one second produce
                // the same target name and the later copy lands on the same path.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_kkmmss", Locale.CHINA);

                String date = sDateFormat.format(new java.sql.Date(System.currentTimeMillis()));

                // System Camera Path
                String target_path_p = AppDirectoryHelper.getSystemCameraPath() + date + "_video_zenlabex.mp4";

                FileUtils.copyFile(getFinalVideoPath(name), target_path_p);
                notifyGallery(new File(target_path_p));
                return;
            }
        } catch (Exception e) {
            // Any failure, including one in the copy, is logged and not passed on, so the caller
            // gets no result to check.
            Logger.catchException("MediaFileSystem", e);
        }

    }

    public static void exportPicture(String picPath, boolean copyToPublic) {
        try {
            if (!copyToPublic) notifyGallery(new File(picPath));
            else {
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_kk_mm_ss_SSS", Locale.CHINA);
                String date = sDateFormat.format(new java.sql.Date(System.currentTimeMillis()));

                // Paths ending in .gif keep a .gif name; every other picture is named .png in the
                // public folder.
                String target_path_p = AppDirectoryHelper.getDcimAppPath() + date + "_pic.png";
                if (picPath.endsWith(".gif"))
                    target_path_p = AppDirectoryHelper.getDcimAppPath() + date + "_pic.gif";
                FileUtils.copyFile(picPath, target_path_p);
                notifyGallery(new File(target_path_p));
                return;
            }
        } catch (Exception e) {
            Logger.catchException("MediaFileSystem", e);
        }
    }


    private static void notifyGallery(File file) {
        try {
            Logger.catchVerbose("MediaFileSystem", "insertMediaDataToGallery path :" + file.getPath());// debug print
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://"
                    + file.getPath()));
            ActivityHolder.currentActivity().sendBroadcast(localIntent);
        } catch (Exception e) {
            // Scan failures are logged and swallowed, so a failed announce does not undo a copy
            // that already happened.
            Logger.catchException("MediaFileSystem", e);
        }
    }

}
