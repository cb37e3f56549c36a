/*
 * Describes one row of the media picker: a video file, an image or a folder header, told apart by
 * the view type constants. It carries file facts (id, path, size, duration, capture date, album
 * title, thumbnails) and playback facts (width, height, frame rate, rotation), plus a support
 * flag. equals compares id, size, duration, capture date, path and thumbnail path, and hashCode
 * mixes exactly those six. Items can therefore serve as hash keys and inside VideoAlbum's list
 * equality. View type, support flag, dimensions, album title and picture thumbnail never affect
 * equality.
 */
package zenlabex.vilo.im.ui.cropvideo.model;

import caldaren.vilo.im.util.CaldaRenUtil;

import java.io.Serializable;

/**
 * 视频文件实体
 */
public class VideoItem implements Serializable {
    /**
     * Fixed so serialized items stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Values for mViewType; that field starts at 0, which matches none of these until setViewType
     * is called.
     */
    public final static int ALBUM_NAME_TYPE = 1; //文件夹类型
    public final static int VIDEO_ITEM_TYPE = 2; //文件类型
    public final static int IMAGE_ITEM_TYPE = 3; //图片类型

    //列表类型
    private int mViewType = 0;
    //文件是否支持
    private boolean isSupport = false;
    // 视频的宽度
    private int mVideoWidth;
    // 视频的高度
    private int mVideoHeight;
    // 视频的帧率
    private int mVideoFPS;
    // 视频旋转角度
    private int mVideoRotate;

    //视频拍摄时间
    private long mMediaDate;

    //视频所属文件夹名称
    private String mAlbumTitle;
    // 视频缩略图路径
    private String mThumbPath;
    // 视频路径
    private String mPath;
    // 视频的id
    private int mId;
    // 视频的大小
    private long mSize;
    // 视频的长度
    private long mDuration;

    /**
     * Optional picture thumbnail; when unset, getPicThumbPath falls back to mPath.
     */
    private String mPicThumbPath;

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int type) {
        mViewType = type;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public void setVideoWidth(int width) {
        mVideoWidth = width;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setVideoHeight(int height) {
        mVideoHeight = height;
    }

    public int getVideoFPS() {
        return mVideoFPS;
    }

    public void setVideoFPS(int videoFPS) {
        mVideoFPS = videoFPS;
    }

    public int getVideoRotate() {
        return mVideoRotate;
    }

    public void setVideoRotate(int rotate) {
        mVideoRotate = rotate;
    }

    /**
     * The stored date is multiplied by 1000 before formatting, e.g. a stored 90 is passed on as
     * 90000; getMediaDate returns the unscaled value.
     */
    public String getMediaDateString() {
        return CaldaRenUtil.formatFileTimestamp(mMediaDate * 1000);
    }

    public long getMediaDate() {
        return mMediaDate;
    }

    public void setMediaDate(long mediaDate) {
        this.mMediaDate = mediaDate;
    }

    public String getAlbumTitle() {
        return mAlbumTitle;
    }

    public void setAlbumTitle(String title) {
        mAlbumTitle = title;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public void setThumbPath(String thumbPath) {
        mThumbPath = thumbPath;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Returns null only when both the picture thumbnail and the path are null.
     */
    public String getPicThumbPath() {
        return mPicThumbPath == null ? mPath : mPicThumbPath;
    }

    public void setPicThumbPath(String picPath) {
        mPicThumbPath = picPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoItem)) {
            return false;
        }

        VideoItem videoItem = (VideoItem) o;

        // Cheap primitive comparisons run first so that mismatches exit before any string
        // comparison.
        if (mId != videoItem.mId) {
            return false;
        }
        if (mSize != videoItem.mSize) {
            return false;
        }
        if (mDuration != videoItem.mDuration) {
            return false;
        }
        if (mMediaDate != videoItem.mMediaDate) {
            return false;
        }
        // Null-safe: two null paths count as equal, and a null against a non-null path does not.
        if (mPath != null ? !mPath.equals(videoItem.mPath) : videoItem.mPath != null) {
            return false;
        }
        if (mThumbPath != null
                ? !mThumbPath.equals(videoItem.mThumbPath)
                : videoItem.mThumbPath != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal items get equal hashes.
        int result = mId;
        result = 31 * result + (mPath != null ? mPath.hashCode() : 0);
        // Folds the 64-bit size into 32 bits by XOR of its high and low halves. For example, size
        // 0x100000001 gives 0x100000000, which casts to 0.
        result = 31 * result + (int) (mSize ^ (mSize >>> 32));
        result = 31 * result + (int) (mDuration ^ (mDuration >>> 32));
        result = 31 * result + (int) (mMediaDate ^ (mMediaDate >>> 32));
        result = 31 * result + (mThumbPath != null ? mThumbPath.hashCode() : 0);
        return result;
    }
}
