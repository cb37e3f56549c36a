/*
 * Serializable holder of recording settings: shot durations, a location, a camera direction,
 * picture timestamps, per-frame data and an integer version. The getters and setters only read and
 * assign fields, with no checks or copies. Arrays are kept and returned by reference, so a caller
 * that changes a passed or returned array changes this object's state too.
 */
package caldaren.vilo.im.takevideomodule.takescenario;

import caldaren.vilo.im.takevideomodule.model.ReLocationInfo;

import com.vallaria.jni.avffmpeg.FrameDataInfo;

import java.io.Serializable;

public class ScenarioVideoInfos implements Serializable {
	private static final long serialVersionUID = 1L;
	private int[] mShotDurations;
	private ReLocationInfo mLocation;
	private int mCameraDirection;

	/**
	 * These three default to null, null and 0, so an instance whose setters were never called
	 * reports no timestamps, no frame data and version 0.
	 */
	private double[] mPicTimes = null;
	private FrameDataInfo[] mFramesInfo = null;
	private int mHyperVersion = 0;

	public ScenarioVideoInfos() {
	}

	public int[] getShotDurations() {
		return mShotDurations;
	}

	public void setShotDurations(int[] mShotDurations) {
		this.mShotDurations = mShotDurations;
	}

	public ReLocationInfo getLocation() {
		return mLocation;
	}

	public void setLocation(ReLocationInfo mLocation) {
		this.mLocation = mLocation;
	}

	public int getCameraDirection() {
		return mCameraDirection;
	}

	public void setCameraDirection(int mCameraDirection) {
		this.mCameraDirection = mCameraDirection;
	}

	public FrameDataInfo[] getFramesInfo() {
		return mFramesInfo;
	}

	public void setmFramesInfo(FrameDataInfo[] mFramesInfo) {
		this.mFramesInfo = mFramesInfo;
	}

	public double[] getPicTimes() {
		return mPicTimes;
	}

	public void setPicTimes(double[] mPicTimes) {
		this.mPicTimes = mPicTimes;
	}

	public int getHyperVersion() {
		return mHyperVersion;
	}

	public void setHyperVersion(int mHyperVersion) {
		this.mHyperVersion = mHyperVersion;
	}

}
