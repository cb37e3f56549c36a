/*
 * Public fields describing a camera buffer and its crop origin, rotation, flip and size, together
 * with the Camera and a JniByteArray; it has no logic beyond the defaults and toString.
 */
package com.vallaria.common.camera;

import android.hardware.Camera;

import com.vallaria.jni.avffmpeg.JniByteArray;

public class CameraDataParam {
    public int camIdx = 1;
    public byte[] buffer = null;
    public int bufferLength = 0;
    /**
     * 初始化Camera时的旋转角度
     */
    public int startDeviceDegree = 0;
    /**
     * 裁切的左边坐标
     */
    public int cropLeft = 0;
    /**
     * 裁切的上边坐标
     */
    public int cropTop = 0;
    /**
     * 当前视频长度
     */
    public double currDuration = 0;
    /**
     * 是否需要水平翻转
     */
    public boolean flipHorizontal = false;
    /**
     * 视频旋转
     */
    public int rotate = 0;
    /**
     * 宽
     */
    public int width = 0;
    /**
     * 高
     */
    public int height = 0;
    /**
     * 是否已经分配内存
     */
    public boolean allocated = false;
    /**
     * 是否已经使用
     */
    public boolean used = false;

    public boolean ready = false;

    public int camDegree = -1;

    public Camera camera = null;

    public JniByteArray jniBuffer = null;

    @Override
    public String toString() {
        // The labels differ from the field names (bufferLength prints as mInVideoBuflen), and
        // buffer, ready, camDegree, camera and jniBuffer are left out.
        return "CameraDataParam{" +
                "mCamIdx=" + camIdx +
                ", mInVideoBuflen=" + bufferLength +
                ", mStartDeviceDegree=" + startDeviceDegree +
                ", mCropLeft=" + cropLeft +
                ", mCropTop=" + cropTop +
                ", mCurrDuration=" + currDuration +
                ", mFlipHorizontal=" + flipHorizontal +
                ", mRotate=" + rotate +
                ", mWidth=" + width +
                ", mHeight=" + height +
                ", isAllocatData=" + allocated +
                ", isUsed=" + used +
                '}';
    }
}
