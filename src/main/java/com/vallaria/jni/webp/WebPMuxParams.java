/*
 * Per-frame record of offsets, duration, and dispose and blend codes, filled by the constructor.
 * outFileName and mCurrDuration are not set there and keep their defaults until assigned directly.
 * toString lists TAG and every numeric field, but not outFileName.
 */
package com.vallaria.jni.webp;

public class WebPMuxParams {

    protected final String TAG = "WebPMuxParams";
    public String outFileName;
    public int mXoffset;
    public int mYoffset;
    public int mDuration;
    /**
     * Left at 0 by the constructor, unlike mDuration.
     */
    public int mCurrDuration;
    public int mDisposeMethod;
    public int mBlendMethod;
    public WebPMuxParams(int x_offset, int y_offset, int duration, int dispose_method, int blend_method) {
        mXoffset = x_offset;
        mYoffset = y_offset;
        mDuration = duration; // 持续时长
        mDisposeMethod = dispose_method; // 清除
        mBlendMethod = blend_method; // 是否合并之前的内容
    }

     @Override public String toString() {
         return "WebPMuxParams{" + "TAG='" + TAG + '\'' + ", mXoffset=" + mXoffset + ", mYoffset=" + mYoffset + ", mDuration=" + mDuration + ", mCurrDuration=" + mCurrDuration + ", mDisposeMethod=" + mDisposeMethod + ", mBlendMethod=" + mBlendMethod + '}';
     }


 }
