/*
 * Carries one recorded video's data between steps: picture, thumbnail and video bytes, durations,
 * location, sticker and text edits, tags, per-shot data and a SparseArray of strings keyed by int.
 * Most setters return this so calls can be chained, while the setters for the string map, id,
 * media name, privacy, tags and shot data return void. Getters return the stored arrays and lists
 * themselves, so changes made through them show up here too. release drops the large buffers and
 * edit arrays and keeps the rest.
 */
package caldaren.vilo.im.takevideomodule.model;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareVideoInfo implements Serializable {
	/**
	 * Direction codes used by this class; the static getCameraDirection below yields CAMERA_BACK,
	 * CAMERA_FRONT or CAMERA_UNKNOWN_DIRECTION, but never CAMERA_BOTH.
	 */
	public final static int	CAMERA_BOTH = 0;
	public final static int	CAMERA_BACK = 1;
	public final static int	CAMERA_FRONT = 2;
	public final static int	CAMERA_UNKNOWN_DIRECTION = 3;

	private static final long serialVersionUID = 1L;

	private byte[] mPic;
	private byte[] mThumb2;
	private byte[] mThumb3;
	private byte[] mVideo;
	private int mDuration;
	private int mEditDuration;
	/**
	 * Starts at -1 and keeps that value until setVid is called.
	 */
	private long mVid = -1;
	private ReLocationInfo mLocation;
	private String mTopic;
	private int mAvgColor;
	private String mArgv;
	private int mCameraDirection;
	private int[] mScenes;
	private int[] mStickerIDs;
	private String[] mStickerArgs;
	private String[] mTexts;
	private String mMediaName = null;
	private boolean mIsPrivacy;
	private ArrayList<String> mHotTags;
	private ArrayList<String> mTextTags;
	private SparseArray<String> mQiNiuUrls;
	private int[] mShotDurations;
	private boolean[] mInternal;
	private ArrayList<ReShotInfoDetailClass> mShotInfoDetails;
	
	public SparseArray<String> getQiNiuUrls() {
		return mQiNiuUrls;
	}

	public void setQiNiuUrls(SparseArray<String> paramSparseArray) {
		mQiNiuUrls = paramSparseArray;
	}

	/**
	 * Nulls the picture, thumbnail and video buffers, the location and the scene, sticker and text
	 * arrays so their memory can be reclaimed. Durations, topic, argv, tags, the string map and
	 * the shot data are left as they are, so the metadata can still be read afterwards.
	 */
	public void release() {
		mPic = null;
		mThumb2 = null;
		mThumb3 = null;
		mVideo = null;
		mLocation = null;
		mScenes = null;
		mStickerIDs = null;
		mStickerArgs = null;
		mTexts = null;
	}
	
	public long getVid() {
		return mVid;
	}
	
	public void setVid(long vid) {
		mVid = vid;
	}
	
	public String getMediaName() {
		return mMediaName;
	}
	
	public void setMediaName(String mediaName) {
		mMediaName = mediaName;
	}
	
	public byte[] getPic() {
		return mPic;
	}
	/**
	 * Returns this so setter calls can be chained; the array reference is stored as passed.
	 */
	public ShareVideoInfo setPic(byte[] pic) {
		mPic = pic;
		return this;
	}
	public byte[] getThumb2() {
		return mThumb2;
	}
	public ShareVideoInfo setThumb2(byte[] thumb2) {
		mThumb2 = thumb2;
		return this;
	}
	public byte[] getThumb3() {
		return mThumb3;
	}
	public ShareVideoInfo setThumb3(byte[] thumb3) {
		mThumb3 = thumb3;
		return this;
	}
	public byte[] getVideo() {
		return mVideo;
	}
	public ShareVideoInfo setVideo(byte[] video) {
		mVideo = video;
		return this;
	}
	public int getDuration() {
		return mDuration;
	}
	public ShareVideoInfo setDuration(int duration) {
		mDuration = duration;
		return this;
	}
	public ReLocationInfo getLocation() {
		return mLocation;
	}
	public ShareVideoInfo setLocation(ReLocationInfo location) {
		mLocation = location;
		return this;
	}
	public String getTopic() {
		return mTopic;
	}
	public ShareVideoInfo setTopic(String topic) {
		mTopic = topic;
		return this;
	}
	public int getAvgColor() {
		return mAvgColor;
	}
	public ShareVideoInfo setAvgColor(int avgColor) {
		mAvgColor = avgColor;
		return this;
	}
	public String getArgv() {
		return mArgv;
	}
	public ShareVideoInfo setArgv(String argv) {
		mArgv = argv;
		return this;
	}
	public int getCameraDirection() {
		return mCameraDirection;
	}
	public ShareVideoInfo setCameraDirection(int cameraDirection) {
		mCameraDirection = cameraDirection;
		return this;
	}
	public int getEditDuration() {
		return mEditDuration;
	}
	public ShareVideoInfo setEditDuration(int editDuration) {
		mEditDuration = editDuration;
		return this;
	}
	public int[] getScenes() {
		return mScenes;
	}
	public ShareVideoInfo setScenes(int[] scenes) {
		mScenes = scenes;
		return this;
	}
	public int[] getStickerIDs() {
		return mStickerIDs;
	}
	public ShareVideoInfo setStickerIDs(int[] stickerIDs) {
		mStickerIDs = stickerIDs;
		return this;
	}
	public String[] getStickerArgs() {
		return mStickerArgs;
	}
	public ShareVideoInfo setStickerArgs(String[] stickerArgs) {
		mStickerArgs = stickerArgs;
		return this;
	}
	public String[] getTexts() {
		return mTexts;
	}
	public ShareVideoInfo setTexts(String[] texts) {
		mTexts = texts;
		return this;
	}

	/**
	 * Paired with a void setter, unlike the chaining setters above.
	 */
	public boolean getIsPrivacy() {
		return mIsPrivacy;
	}
	public void setIsPrivacy(boolean mIsPrivacy) {
		this.mIsPrivacy = mIsPrivacy;
	}

	public ArrayList<String> getHotTags() {
		return mHotTags;
	}
	public void setHotTags(ArrayList<String> hottag) {
		mHotTags = hottag;
	}

	public ArrayList<String> getTextTags() {
		return mTextTags;
	}
	public void setTextTags(ArrayList<String> textTags) {
		mTextTags = textTags;
	}

	public int[] getShotDurations() {
		return mShotDurations;
	}
	public void setShotDurations(int[] mShotDurations) {
		this.mShotDurations = mShotDurations;
	}

	public boolean[] getInternal() {
		return mInternal;
	}
	public void setInternal(boolean[] mInternal) {
		this.mInternal = mInternal;
	}
	
	public ArrayList<ReShotInfoDetailClass> getShotInfoDetails() {
		return mShotInfoDetails;
	}
	public void setShotInfoDetails(ArrayList<ReShotInfoDetailClass> mShotInfoDetails) {
		this.mShotInfoDetails = mShotInfoDetails;
	}
	
	/**
	 * Maps a raw direction value to this class's codes: 1 gives CAMERA_FRONT (2), 0 gives
	 * CAMERA_BACK (1), and anything else, such as -1 or 5, gives CAMERA_UNKNOWN_DIRECTION (3).
	 * Being static, it overloads the instance getter and leaves mCameraDirection untouched.
	 */
	public static int getCameraDirection(int cameraDirection) {
		if (1 == cameraDirection)
			return CAMERA_FRONT;
		else if (0 == cameraDirection)
			return CAMERA_BACK;
		else
			return CAMERA_UNKNOWN_DIRECTION;
	}

}
