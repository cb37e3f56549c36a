/*
 * Holds one media folder for the crop picker: a cover picture path, a title, a stored child count
 * and separate lists of video and photo items. Equality and hashing use only the title and the
 * video list. Two albums with the same title and videos therefore compare equal even if their
 * covers, counts or photo lists differ.
 */
package zenlabex.vilo.im.ui.cropvideo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频文件夹信息
 */
public class VideoAlbum implements Serializable {
    //视频文件夹的专辑图片
    private String mAlbumPic;
    //视频文件夹的名字
    private String mAlbumTitle;
    //视频文件夹内视频个数
    private int mChildCount;
    /**
     * Created once here and only refilled by the setter, so getVideoList does not return null
     * through the shown code paths.
     */
    private ArrayList<VideoItem> mVideoList = new ArrayList<>();
    private ArrayList<VideoItem> mPhotoList = new ArrayList<>();

    public int getChildCount() {
        return mChildCount;
    }

    /**
     * Stored as given; it is not recomputed from the sizes of the two lists.
     */
    public void setChildCount(int count) {
        mChildCount = count;
    }

    public String getAlbumPic() {
        return mAlbumPic;
    }

    public void setAlbumPic(String albumPic) {
        mAlbumPic = albumPic;
    }

    public String getAlbumTitle() {
        return mAlbumTitle;
    }

    public void setAlbumTitle(String txt) {
        mAlbumTitle = txt;
    }

    /**
     * Returns the live list, so edits by a caller change this album's equality and hash.
     */
    public ArrayList<VideoItem> getVideoList() {
        return mVideoList;
    }

    /**
     * Copies the items into the existing list instead of keeping the caller's list. A null
     * argument makes addAll throw after the list has already been cleared.
     */
    public void setVideoList(ArrayList<VideoItem> videoList) {
        mVideoList.clear();
        mVideoList.addAll(videoList);
    }

    public ArrayList<VideoItem> getPhotoList() {
        return mPhotoList;
    }

    public void setPhotoList(ArrayList<VideoItem> photoList) {
        mPhotoList.clear();
        mPhotoList.addAll(photoList);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoAlbum)) {
            return false;
        }

        VideoAlbum album = (VideoAlbum) o;

        if (mAlbumTitle != null
                ? !mAlbumTitle.equals(album.mAlbumTitle)
                : album.mAlbumTitle != null) {
            return false;
        }
        if (mVideoList != null ? !mVideoList.equals(album.mVideoList) : album.mVideoList != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = mAlbumTitle != null ? mAlbumTitle.hashCode() : 0;
        result = 31 * result + (mVideoList != null ? mVideoList.hashCode() : 0);
        return result;
    }
}
