/*
 * Mutable per-frame index record holding a frame index, position, type and time, plus an optional
 * byte map with its width, height and min/max values. The copy constructor and the four-argument
 * constructor set only the first four fields, so the map stays null and its numbers stay zero
 * until set. release clears only the map reference.
 */
package com.vallaria.jni.avffmpeg.HyperShot;

public class HyperFrameIndex {
    private float mGMinVal;
    private float mGMaxVal;
    private byte[] mGMap;
    private int mGMapWidth;
    private int mGMapHeight;
	private int mIdx = 0;	// corresponding frame index
	private double mPos = 0;
    /**
     * The no-argument constructor leaves this default, HyperDefine.kHFrameType_Normal, in place.
     */
    private int mType = HyperDefine.kHFrameType_Normal;
	private double mT = 0;

	public HyperFrameIndex() {
        return;
	}

    public HyperFrameIndex(HyperFrameIndex src) {
        this(src.mIdx, src.mPos, src.mType, src.mT);
    }

	public HyperFrameIndex(int idx, double pos, int type, double t) {
		super();
		this.mIdx = idx;
		this.mPos = pos;
        this.mType = type;
        this.mT = t;
	}

    public float getGMinVal() {
        return mGMinVal;
    }

    public void setGMinVal(float GMinVal) {
        this.mGMinVal = GMinVal;
    }

    public float getGMaxVal() {
        return mGMaxVal;
    }

    public void setGMaxVal(float GMaxVal) {
        this.mGMaxVal = GMaxVal;
    }

    public byte[] getGMap() {
        return mGMap;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through here.
     */
    public void setGMap(byte[] mGMap) {
        this.mGMap = mGMap;
    }

    public int getGMapWidth() {
        return mGMapWidth;
    }

    public void setGMapWidth(int mGMapWidth) {
        this.mGMapWidth = mGMapWidth;
    }

    public int getGMapHeight() {
        return mGMapHeight;
    }

    public void setGMapHeight(int mGMapHeight) {
        this.mGMapHeight = mGMapHeight;
    }

    public int getIdx() {
		return mIdx;
	}

	public void setIdx(int idx) {
		this.mIdx = idx;
	}

	public double getPos() {
		return mPos;
	}

	public void setPos(double pos) {
		this.mPos = pos;
	}

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public double getT() {
        return mT;
    }

    public void setT(double t) {
        this.mT = t;
    }

    @Override
	public String toString() {
		// The map fields are left out.
		return "HyperFrameIndex{"
				+ "mIdx=" + mIdx
				+ ", mPos=" + mPos
                + ", mType=" + mType
                + ", mT=" + mT
				+ "}";
	}

    public void release()
    {
        // Other fields keep their values, so index, position, type and time stay readable.
        this.mGMap = null;

        return;
    }
}
