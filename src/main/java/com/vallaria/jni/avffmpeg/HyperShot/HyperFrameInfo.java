/*
 * Serializable per-frame record: time in and out, size, count, front flag, type, rotation, flip,
 * chunk position, file and YUV offsets, the double arrays TM, RM, EH, IH and GM, the int region VR
 * and the float arrays Fuv and Buv. The constructors copy most arrays into new ones, while setters
 * and getters pass array references straight through. backwardCompatible fills VR for old
 * versions, and release drops every array reference.
 */
package com.vallaria.jni.avffmpeg.HyperShot;

import java.io.Serializable;
import java.util.Arrays;

public class HyperFrameInfo implements Serializable{
    /**
     * A fixed id, so serialized objects are matched by this number instead of one computed from
     * the class shape.
     */
    private static final long serialVersionUID = 123123123L;
    private double mT = 0;
    private double mTOut = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mCount = 0;
    private boolean mIsFront = false;
    private double mTM[] = null;
    private double mRM[] = null;
    private double mEH[] = null;
    private double mIH[] = null;
    private int mType = HyperDefine.kHFrameType_Normal;
    private double mRotate = 0;
    private double mFlipHorizontal = -1;
    private int mChunkPostion = 0;
    /**
     * 3x3 identity matrix by default; the full constructor leaves it as is.
     */
    private double mGM[] = new double[]{1, 0, 0, 0, 1, 0, 0, 0, 1};
    /**
     * -1 marks unset; FrameIndexWriter stores the file position here and sets the YUV index to -1.
     */
    private long mFileIndex = -1;
    private long mYUVDataIndex = -1;

    public float[] getFuv() {
        return mFuv;
    }

    public void setFuv(float[] mFuv) {
        this.mFuv = mFuv;
    }

    /**
     * No constructor sets or copies this, so it starts null.
     */
    private float[] mFuv;

    public float[] getBuv() {
        return mBuv;
    }

    public void setBuv(float[] mBuv) {
        this.mBuv = mBuv;
    }

    private float[] mBuv;

    // valid target region
    private int[] mVR = null;

    public long getYUVDataIndex() {
        return mYUVDataIndex;
    }

    public void setYUVDataIndex(long mYUVDataIndex) {
        this.mYUVDataIndex = mYUVDataIndex;
    }

    /**
     * Public, and set by no constructor, so every new object, copies included, starts with
     * "default_key" and 1.0.
     */
    public String mThumbnailKey = "default_key";
    public double mThumbnailDuration = 1.0;

    /**
     * Not copied by the copy constructor, so a copy starts at 0.
     */
    private int mIndex = 0;

    public HyperFrameInfo() {
        return;
    }

    /**
     * Null or empty TM, RM, EH or IH become null. GM keeps its identity default, and the file and
     * YUV offsets are forced to -1.
     */
    public HyperFrameInfo(double t, double t_out, int width, int height,
                          int count, boolean isfront,
                          double[] tm, double[] rm, double[] EH,
                          double[] iH, int type, int chunk_pos,
                          double rotate, double flipHorizontal, int[] vr) {
        this.mT = t;
        this.mTOut = t_out;
        this.mWidth = width;
        this.mHeight = height;
        this.mCount = count;
        this.mIsFront = isfront;

        if(tm != null && tm.length > 0) {
            this.mTM = new double[tm.length];
            System.arraycopy(tm, 0, this.mTM, 0, tm.length);
        } else {
            this.mTM = null;
        }

        if(rm != null && rm.length > 0) {
            this.mRM = new double[rm.length];
            System.arraycopy(rm, 0, this.mRM, 0, rm.length);
        } else {
            this.mRM = null;
        }

        if(EH != null && EH.length > 0) {
            this.mEH = new double[EH.length];
            System.arraycopy(EH, 0, this.mEH, 0, EH.length);
        } else {
            this.mEH = null;
        }

        if(iH != null &&  iH.length > 0) {
            this.mIH = new double[iH.length];
            System.arraycopy(iH, 0, this.mIH, 0, iH.length);
        } else {
            this.mIH = null;
        }

        this.mType = type;
        this.mChunkPostion = chunk_pos;

        this.mFlipHorizontal = flipHorizontal;
        this.mRotate = rotate;

        this.mFileIndex = -1;
        this.mYUVDataIndex = -1;

        // An empty or null VR leaves the field at its null initializer.
        if(vr != null && vr.length > 0) {
            this.mVR = new int[vr.length];
            System.arraycopy(vr, 0, this.mVR, 0, vr.length);
        }
    }

    /**
     * Reads the source through its getters. VR and GM are shared, not copied, so changing either
     * array in one object changes it in the other. Fuv, Buv, index and the thumbnail fields fall
     * back to their defaults.
     */
    public HyperFrameInfo(HyperFrameInfo src) {
        this.mT = src.getT();
        this.mTOut = src.getTOut();
        this.mWidth = src.getWidth();
        this.mHeight = src.getHeight();
        this.mCount = src.getCount();
        this.mIsFront = src.isFront();

        double[] tm = src.getTM();
        double[] EH = src.getEH();
        double[] rm = src.getRM();
        double[] iH = src.getIH();

        // Empty arrays are turned into null here too.
        if(tm != null && tm.length > 0) {
            this.mTM = new double[tm.length];
            System.arraycopy(tm, 0, this.mTM, 0, tm.length);
        } else {
            this.mTM = null;
        }

        if(rm != null && rm.length > 0) {
            this.mRM = new double[rm.length];
            System.arraycopy(rm, 0, this.mRM, 0, rm.length);
        } else {
            this.mRM = null;
        }

        if(EH != null && EH.length > 0) {
            this.mEH = new double[EH.length];
            System.arraycopy(EH, 0, this.mEH, 0, EH.length);
        } else {
            this.mEH = null;
        }

        if(iH != null &&  iH.length > 0) {
            this.mIH = new double[iH.length];
            System.arraycopy(iH, 0, this.mIH, 0, iH.length);
        } else {
            this.mIH = null;
        }

        this.mType = src.getType();
        this.mRotate = src.getRotate();
        this.mFlipHorizontal = src.getFlipHorizontal();
        this.mChunkPostion = src.getChunkPostion();
        this.mFileIndex = src.getFileIndex();
        this.mYUVDataIndex = src.getYUVDataIndex();
        this.mVR = src.getVR();
        this.mGM = src.getGM();
        return;
    }

    public double getT() {
        return mT;
    }

    public void setT(double mT) {
        this.mT = mT;
    }

    public double getTOut() {
        return mTOut;
    }

    public void setTOut(double mTOut) {
        this.mTOut = mTOut;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public boolean isFront() {
        return mIsFront;
    }

    public void setIsFront(boolean mIsFront) {
        this.mIsFront = mIsFront;
    }

    /**
     * Returns the internal array, so callers can change the record through it.
     */
    public double[] getTM() {
        return mTM;
    }

    /**
     * Stores the reference without copying, unlike the constructors.
     */
    public void setTM(double[] mTM) {
        this.mTM = mTM;
    }

    public double[] getRM() {
        return mRM;
    }

    public void setRM(double[] mRM) {
        this.mRM = mRM;
    }

    public double[] getEH() {
        return mEH;
    }

    public void setEH(double[] mEH) {
        this.mEH = mEH;
    }

    public double[] getIH() {
        return mIH;
    }

    public void setIH(double[] mIH) {
        this.mIH = mIH;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int getChunkPostion() {
        return mChunkPostion;
    }

    public void setChunkPostion(int mChunkPostion) {
        this.mChunkPostion = mChunkPostion;
    }

    public double getRotate() {
        return mRotate;
    }

    public void setRotate(double rotate) {
        this.mRotate = rotate;
    }

    public double getFlipHorizontal() {
        return mFlipHorizontal;
    }

    public void setFlipHorizontal(double flipHorizontal) {
        this.mFlipHorizontal = flipHorizontal;
    }

    public double[] getGM() {
        return mGM;
    }

    public void setGM(double[] GM) {
        this.mGM = GM;
    }

    public long getFileIndex() {
        return mFileIndex;
    }

    public void setFileIndex(long fileIndex) {
        this.mFileIndex = fileIndex;
    }

    public int[] getVR() {
        return mVR;
    }

    public void setVR(int[] VR) {
        this.mVR = VR;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    @Override
    public String toString() {
        // GM, VR, the offsets, the index and Fuv/Buv are left out; null arrays print as null
        // through Arrays.toString.
        return "HyperFrameInfo{" +
                "mT=" + mT +
                ", mTOut=" + mTOut +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mCount=" + mCount +
                ", mIsFront=" + mIsFront +
                ", mTM=" + Arrays.toString(mTM) +
                ", mRM=" + Arrays.toString(mRM) +
                ", mEH=" + Arrays.toString(mEH) +
                ", mIH=" + Arrays.toString(mIH) +
                ", mType=" + mType +
                ", mChunkPostion=" + mChunkPostion +
                ", mRotate=" + mRotate +
                ", mFlipHorizontal=" + mFlipHorizontal +
                '}';
    }

    /**
     * Versions 1 and above, including HyperDefine.kHyperVersion, leave VR untouched. Example:
     * version 0 gives {20, 20, 680, 680}, read from the non-final HyperDefine fields at call time,
     * and this replaces any existing region.
     */
    public void backwardCompatible(int hyper_version) {
        // versions before 1 get the default visible region
        if(hyper_version < 1) {
            // The order is left, top, width, height.
            this.mVR = new int[4];
            this.mVR[0] = HyperDefine.kHyperStable_720VisibleRegion_L;
            this.mVR[1] = HyperDefine.kHyperStable_720VisibleRegion_T;
            this.mVR[2] = HyperDefine.kHyperStable_720VisibleRegion_W;
            this.mVR[3] = HyperDefine.kHyperStable_720VisibleRegion_H;
        }
        return;
    }

    /**
     * Scalars keep their values. Afterwards getGM and the other array getters return null, so
     * readers must handle that.
     */
    public void release()
    {
        this.mEH = null;
        this.mIH = null;
        this.mRM = null;
        this.mTM = null;
        this.mGM = null;
        this.mVR = null;

        this.mBuv = null;
        this.mFuv = null;

        return;
    }
}
