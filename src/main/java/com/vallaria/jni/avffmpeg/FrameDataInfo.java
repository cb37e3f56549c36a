/*
 * Carries one media frame's description between callers and the native engine driven by YoYoAV.
 * Before a read, YoYoAV.readOneFrame copies the destination size, rotation, flip, format and crop
 * into an int array for native code. Afterwards it writes the length, type, duration and
 * last-frame flag back here. writeOneFrame reads the duration, rotation, flip, key-frame flag,
 * length and type. The YUV cache position is kept in the attached HyperFrameInfo, not in a field
 * of this class.
 */
package com.vallaria.jni.avffmpeg;

import com.vallaria.jni.avffmpeg.HyperShot.HyperFrameInfo;

import java.io.Serializable;

/**
 * Frame raw data info.
 *
 */
public class FrameDataInfo implements Serializable{
    private static final long serialVersionUID = 123123123L;
    /**
     * Integer flag rather than boolean; filled from slot 3 of the native output array after a
     * read, and carried over by FrameDataInfoCopy.
     */
    private int isLastFrame = 0;

    // gif 中选为关键帧
    public  int isKeepGifFrame;

    public String mThumbnailKey = "default_key";

    /**
     * Byte count of the frame; set from slot 0 of the native output array after a read and passed
     * as data_len to the native write.
     */
    private int mDataLen  = 0;
    /**
     * Set from slot 1 of the native output array; passed as data_type when writing.
     */
    private int mDataType = 0;

    /**
     * Stored in seconds by the YoYoAV read paths; stays -1.0 until something sets it.
     */
    private double mDuration = -1.0;
    /**
     * Neither YoYoAV read path fills the timestamps, so they stay -1 unless a caller sets them,
     * and FrameDataInfoCopy does not carry them over.
     */
    private long mPTS = -1;
    private long mDTS = -1;

    /**
     * Sent as read slot 12, and passed with mFlipHorizontal to setCurrFrameRotate before a write.
     */
    private int  mRotate = 0;
    /**
     * Integer key-frame flag handed to setCurrIsFrame before a write.
     */
    private int  isKeyFrame = 0;
    /**
     * Exposed through getmIdx and setmIdx rather than accessors named after the field.
     */
    private int  mFrameIndex = 0;

    private byte[] mData = null;

    /**
     * Width and height go to native read slots 10 and 11, the flip flag goes to slot 13 as 1 or 0,
     * and mDstFrameFmt goes to slot 14. The defaults are 480 by 480 with format 4.
     */
    private int mDstWidth = 480;
    private int mDstHeight = 480;
    private boolean mFlipHorizontal = false;
    private int  mDstFrameFmt = 4;

    private int mFileIndex = 0;
    private int mFileUniqID = 0;

    /**
     * Crop rectangle sent in read slots 18 to 21, and only by the flag-based read path. Width and
     * height have no initializer, so they start at 0.
     */
    private int mCropX = 0;
    private int mCropY = 0;
    private int mCropWidth;
    private int mCropHeight;
    private int mPosition;

    /**
     * Must be set before getYuvCachePosition or setYuvCachePosition, which dereference it and
     * throw NullPointerException while it is null.
     */
    private HyperFrameInfo mHFI = null;
    /**
     * Optional native-backed buffer; this class only stores and returns it.
     */
    private JniByteArray mJniData = null;

    public long getYuvCachePosition() {
        return mHFI.getYUVDataIndex();
    }

    public void setYuvCachePosition(long seekPos) {
        mHFI.setYUVDataIndex(seekPos);
    }

    public int isLastFrame() {
        return isLastFrame;
    }

    public void setLastFrame(int is_last_frame) {
        this.isLastFrame = is_last_frame;
    }

    public int getmDataLen() {
        return mDataLen;
    }

    public void setmDataLen(int mDataLen) {
        this.mDataLen = mDataLen;
    }

    public int getmDataType() {
        return mDataType;
    }

    public void setmDataType(int mDataType) {
        this.mDataType = mDataType;
    }

    public double getmDuration() {
        return mDuration;
    }

    public void setmDuration(double mDuration) {
        this.mDuration = mDuration;
    }

    public long getmPTS() {
        return mPTS;
    }

    public void setmPTS(long mPTS) {
        this.mPTS = mPTS;
    }

    public long getmDTS() {
        return mDTS;
    }

    public void setmDTS(long mDTS) {
        this.mDTS = mDTS;
    }

    public int getmRotate() {
        return mRotate;
    }

    public void setmRotate(int mRotate) {
        this.mRotate = mRotate;
    }

    public byte[] getmData() {
        return mData;
    }

    public void setmData(byte[] mData) {
        this.mData = mData;
    }

    public int getmDstWidth() {
        return mDstWidth;
    }

    public void setmDstWidth(int mDstWidth) {
        this.mDstWidth = mDstWidth;
    }

    public int getmDstHeight() {
        return mDstHeight;
    }

    public void setmDstHeight(int mDstHeight) {
        this.mDstHeight = mDstHeight;
    }

    public boolean ismFlipHorizontal() {
        return mFlipHorizontal;
    }

    public void setmFlipHorizontal(boolean mFlipHorizontal) {
        this.mFlipHorizontal = mFlipHorizontal;
    }

    public int getmDstFrameFmt() {
        return mDstFrameFmt;
    }

    public void setmDstFrameFmt(int mDstFrameFmt) {
        this.mDstFrameFmt = mDstFrameFmt;
    }

    public int getmFileIndex() {
        return mFileIndex;
    }

    public void setmFileIndex(int mFileIndex) {
        this.mFileIndex = mFileIndex;
    }

    public int getmFileUniqID() {
        return mFileUniqID;
    }

    public void setmFileUniqID(int mFileUniqID) {
        this.mFileUniqID = mFileUniqID;
    }

    public int getmCropX() {
        return mCropX;
    }

    public void setmCropX(int mCropX) {
        this.mCropX = mCropX;
    }

    public int getmCropY() {
        return mCropY;
    }

    public void setmCropY(int mCropY) {
        this.mCropY = mCropY;
    }

    public int getmCropWidth() {
        return mCropWidth;
    }

    public void setmCropWidth(int mCropWidth) {
        this.mCropWidth = mCropWidth;
    }

    public int getmCropHeight() {
        return mCropHeight;
    }

    public void setmCropHeight(int mCropHeight) {
        this.mCropHeight = mCropHeight;
    }


    public HyperFrameInfo getmHyperFrameInfo() {
        return mHFI;
    }

    public void setmHyperFrameInfo(HyperFrameInfo mHFI) {
        this.mHFI = mHFI;
    }

    public JniByteArray getmJniData() {
        return mJniData;
    }

    public void setmJniData(JniByteArray mJniData) {
        this.mJniData = mJniData;
    }


    public int isKeyFrame() {
        return isKeyFrame;
    }

    public void setIsKeyFrame(int is_keyframe) {
        this.isKeyFrame = is_keyframe;
    }

    public int getmIdx() {
        return mFrameIndex;
    }

    public void setmIdx(int idx) {
        this.mFrameIndex = idx;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int pos) {
        this.mPosition = pos;
    }

    /**
     * Builds a new instance carrying only the output geometry, crop, data length, type, duration
     * and last-frame flag. Payload arrays, timestamps, indices, key-frame and GIF flags, the
     * thumbnail key and mHFI keep their defaults, so the copy has no YUV cache position. A null
     * argument throws NullPointerException.
     */
    public static FrameDataInfo FrameDataInfoCopy(FrameDataInfo frameDataInfo) {
        FrameDataInfo frameDataInfoCopy = new FrameDataInfo();
        frameDataInfoCopy.setmDstWidth(frameDataInfo.getmDstWidth());
        frameDataInfoCopy.setmDstHeight(frameDataInfo.getmDstHeight());
        frameDataInfoCopy.setmRotate(frameDataInfo.getmRotate());
        frameDataInfoCopy.setmFlipHorizontal(frameDataInfo.ismFlipHorizontal());
        frameDataInfoCopy.setmDstFrameFmt(frameDataInfo.getmDstFrameFmt());
        frameDataInfoCopy.setmCropX(frameDataInfo.getmCropX());
        frameDataInfoCopy.setmCropY(frameDataInfo.getmCropY());
        frameDataInfoCopy.setmCropWidth(frameDataInfo.getmCropWidth());
        frameDataInfoCopy.setmCropHeight(frameDataInfo.getmCropHeight());
        frameDataInfoCopy.setmDataLen(frameDataInfo.getmDataLen());
        frameDataInfoCopy.setmDataType(frameDataInfo.getmDataType());
        frameDataInfoCopy.setmDuration(frameDataInfo.getmDuration());
        frameDataInfoCopy.setLastFrame(frameDataInfo.isLastFrame());
        return frameDataInfoCopy;
    }

    /**
     * Lists the scalar fields; isLastFrame, mThumbnailKey and the mData, mHFI and mJniData
     * references are left out.
     */
    @Override
    public String toString() {
        return "FrameDataInfo{" +
                "mDataLen=" + mDataLen +
                ", mDataType=" + mDataType +
                ", mDuration=" + mDuration +
                ", isKeepGifFrame=" + isKeepGifFrame +
                ", mPTS=" + mPTS +
                ", mDTS=" + mDTS +
                ", mRotate=" + mRotate +
                ", isKeyFrame=" + isKeyFrame +
                ", mFrameIndex=" + mFrameIndex +
                ", mDstWidth=" + mDstWidth +
                ", mDstHeight=" + mDstHeight +
                ", mFlipHorizontal=" + mFlipHorizontal +
                ", mDstFrameFmt=" + mDstFrameFmt +
                ", mFileIndex=" + mFileIndex +
                ", mFileUniqID=" + mFileUniqID +
                ", mCropX=" + mCropX +
                ", mCropY=" + mCropY +
                ", mCropWidth=" + mCropWidth +
                ", mCropHeight=" + mCropHeight +
                ", mPosition=" + mPosition +
                '}';
    }
}
