/*
 * Describes one recorded video's files and recording metadata. A media name picks a folder under
 * MediaFileSystem's video directory, and path getters build the video, GIF, picture and config
 * paths inside it. A model may hold segment models; when it has any, the GIF and picture paths
 * come from the first segment instead of its own folder. copyRecordInfo fills the timing, type,
 * location, camera and filter fields from an NPAVideoDataModel.
 */
package caldaren.vilo.im.takevideomodule.video;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.takevideomodule.model.ReLocationInfo;
import caldaren.vilo.im.takevideomodule.takeNpa.NPAVideoDataModel;
import caldaren.vilo.im.takevideomodule.takeNpa.RecordSession;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import re.vilo.framework.utils.FileUtils;

public class VideoDataModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String TAG = "NPAVideoDataModel_r";
    public double paTime; // 保存当前时间
    public int paIndex;
    public double startTime; // 视频开始录制时刻时间戳的浮点型表示
    public int frameCounts;// 此帧在sei传文件中对应的秒内帧的序号
    public double duration; // 视频录制时长
    /**
     * Read from RecordSession.sessionId when each instance is created, not when it is used.
     */
    public int type = RecordSession.sessionId; // 视频类型
    private String mVideoDir = ""; // 视频文件夹名称
    private String mDataDir = ""; // 数据文件夹名称
    private Vector<VideoDataModel> mSegModels = new Vector<VideoDataModel>();
    public ReLocationInfo location = new ReLocationInfo();// 新采集的位置信息结构
    public int cameraDirection; // 摄像头方向
    public int filterType = 0; // 滤镜ID

    /**
     * The given name serves as both the data folder name and the video folder name.
     */
    public VideoDataModel(String directory) {
        mDataDir = directory;
        mVideoDir = mDataDir;
    }

    /**
     * 此时 mediaName 就是相机的文件名字/采集的数据的文件夹名字
     *
     * @param generateFileName
     */
    public VideoDataModel(boolean generateFileName) {
        if (generateFileName) {
            // 反复生成名字，直到对应的数据文件夹尚不存在
            do {
                // A new timestamp name is drawn until none exists as a folder under the video
                // directory, so an existing recording's folder is not reused.
                mDataDir = MediaFileSystem.createTimestampName();
            } while (FileUtils.exists(getDataDir()));
        } else {
            // An empty name makes every path resolve directly under the video directory followed
            // by a separator.
            mDataDir = "";
        }
        mVideoDir = mDataDir;
    }

    @Override
    public String toString() {
        return "NPAVideoDataModel{" +
                "paTime=" + paTime + ", " +
                "paIndex=" + paIndex + ", " +
                "startTime=" + startTime + ", " +
                "frameCounts=" + frameCounts + ", " +
                "duration=" + duration + ", " +
                "type=" + type + ", " +
                "mVideoDir='" + mVideoDir + '\'' +
                ", mDataDir='" + mDataDir + '\'' +
                ", location=" + location +
                "', cameraDirection=" + cameraDirection +
                '}';
    }

    /**
     * Folder names and the segment list stay as they are.
     */
    public void copyRecordInfo(final NPAVideoDataModel src) {
        type = src.type;
        paTime = src.paTime;
        paIndex = src.paIndex;
        duration = src.duration;
        startTime = src.startTime;
        frameCounts = src.frameCounts;
        // Shares the source's ReLocationInfo object instead of copying it, so later changes
        // through either model show in both.
        location = src.location;
        cameraDirection = src.cameraDirection;
        filterType = src.filterType;
    }

    /**
     * Returns the live vector; segments added by callers change where getGIFDir and getPaPicPath
     * point.
     */
    public Vector<VideoDataModel> getmSegModels() {
        return mSegModels;
    }

    private String getDataDir() {
        return MediaFileSystem.getVideoDir()
                + File.separator + mDataDir;
    }

    public String getMediaName() {
        return mDataDir;
    }

    public String getGIFDir() {
        if (mSegModels.size() == 0) {
            return getDataDir() + File.separator + "gif";
        } else {
            return mSegModels.firstElement().getGIFDir();
        }
    }

    public String[] getGIFFiles() {
        // 以 xx.jpg 的文件命名方式查询图片
        Vector<String> files = new Vector<String>();

        String gifDir = getGIFDir();
        // The bound of 1 checks only 0.jpg, so the result has at most one path, and none if that
        // file is missing.
        for (int i = 0; i < 1; i++) {
            String fileName = gifDir + File.separator + i + ".jpg";
            if (FileUtils.exists(fileName)) {
                files.add(fileName);
            } else {
                break;
            }
        }
        String[] filePaths = new String[files.size()];
        for (int i = 0; i < files.size(); ++i) {
            filePaths[i] = files.get(i);
        }
        return filePaths;
    }

    public String getPaPicPath() {
        if (mSegModels.size() == 0) {
            return getDataDir() + File.separator + "pa.jpg";
        } else {
            return mSegModels.firstElement().getPaPicPath();
        }
    }

    public String getVideoPath() {
        return getVideoDir() + File.separator + "origin_video.mp4";
    }

    private String getConfigPath() {
        return getDataDir() + File.separator + "pa_video_config";
    }

    /**
     * mVideoDir equals mDataDir after either constructor, so this method and getDataDir give the
     * same folder.
     */
    private String getVideoDir() {
        return MediaFileSystem.getVideoDir()
                + File.separator + mVideoDir;
    }
}
