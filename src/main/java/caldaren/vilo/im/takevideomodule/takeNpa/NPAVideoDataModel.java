/*
 * Describes one recorded video as a tree: a root with a timestamp-named folder under the media
 * video root, and segment models in numbered subfolders that share the root's video directory.
 * Segments are added through appendVideoSegment and carry transient frame buffers. trim folds all
 * segments into the first, writes its cover and gif frames, and recomputes the root's totals.
 * saveRecordInfoToDisk serializes the tree to pa_video_config, and GetModel reads it back and also
 * converts an older VideoDataModel.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

import android.graphics.Bitmap;

import caldaren.vilo.im.core.data.location.GeoPoint;
import caldaren.vilo.im.core.data.location.LocationHelper;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;
import caldaren.vilo.im.takevideomodule.draft.DraftManager;
import caldaren.vilo.im.takevideomodule.draft.model.DraftItem;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.takevideomodule.model.ReLocationInfo;
import caldaren.vilo.im.takevideomodule.video.VideoDataModel;
import com.solreno.geometry.ImageSize;
import com.vallaria.common.util.SerializeUtil;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.BatteryUtil;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Video data structure
 * 
 */
public class NPAVideoDataModel implements Serializable {
	private static final String TAG = "NPAVideoDataModel";

	private static final long serialVersionUID = 1L;
	/**
	 * Single or combination
	 */
	public int type = RecordSession.sessionId;

	/**
	 * Video duration
	 */
	public double duration = 0D;

	/**
	 * Frame total; trim sums it over the segments, the same way it sums duration.
	 */
	public int frameCounts = 0;

	/**
	 * Video start time
	 */
	public double startTime = 0D;

	/**
	 * Preview cover frame
	 */
	public int paIndex = 0;

	/**
	 * Copied by trim from the first segment, together with paIndex.
	 */
	public double paTime = 0D;

	/**
	 * Shared by reference: copyRecordInfo and GetModel leave segments pointing at the same object
	 * as their source or root.
	 */
	public ReLocationInfo location = new ReLocationInfo();

	// PA Filter Type
	public int filterType = 0;

	/**
	 * Copied by copyRecordInfo from another NPAVideoDataModel, but not by the VideoDataModel
	 * overload.
	 */
	public int itemId = 0;

	/**
	 * 视频数据目录
	 */
	private String mDataDir = "";

	/**
	 * Equal to mDataDir for a root. Segments overwrite it with their parent's value, so their
	 * video and resource paths resolve in the root folder, while gif and cover paths use the
	 * segment's own folder.
	 */
	private String mVideoDir = "";

	/**
	* 摄像头方向
	*/
	public int cameraDirection;

	/**
	 * Temporary variable for use in recording
	 */
	public transient double tempSegDuration = 0D;
	
	public transient int tempSegFrameCounts = 0;

	/**
	 * Transient fields are not serialized. In a deserialized model they start as null because
	 * their initializers do not run, which cleanGIFBuffer allows for with its null check.
	 */
	public transient Vector<byte[]> tempGIF = new Vector<>();

	public transient ImageSize tempGIFSize = new ImageSize();

	/**
	 * Raw ARGB bytes of the cover frame; trim decodes them using tempPaSize.
	 */
	public transient byte[] tempPa = null;

	public transient ImageSize tempPaSize = new ImageSize();

	/**
	 * Not transient, so segments are serialized with the root. When the vector is empty, the path
	 * getters use this model's own folder.
	 */
	private Vector<NPAVideoDataModel> mSegModels = new Vector<NPAVideoDataModel>();

	/**
	 * Used for segments and loaded models: the name is taken as given and serves as both the data
	 * and the video directory.
	 */
	public NPAVideoDataModel(String videoDirName) {
		mDataDir = videoDirName;
		mVideoDir = mDataDir;
	}

	public NPAVideoDataModel(boolean isRoot) {
		if (isRoot) {
			// Calls createTimestampName again until no folder with that name exists under the
			// video root, so a new root never lands in an existing folder.
			do {
				mDataDir = MediaFileSystem.createTimestampName();
			} while (FileUtils.exists(getDataDir()));
		} else {
			// A non-root gets an empty name, so its paths resolve directly under the video root.
			mDataDir = "";
		}

		mVideoDir = mDataDir;
	}

	@Override
	public String toString() {
		return "NPAVideoDataModel{" +
				"paTime=" + paTime +
				", paIndex=" + paIndex +
				", itemId=" + itemId +
				", filterType=" + filterType +
				", startTime=" + startTime +
				", frameCounts=" + frameCounts +
				", duration=" + duration +
				", type=" + type +
				", mVideoDir='" + mVideoDir + '\'' +
				", mDataDir='" + mDataDir + '\'' +
				", location=" + location + "'" +
				", cameraDirection=" + cameraDirection +
				'}';
	}

	/**
	 * Copy video recording parameters from another model
	 * @param model source model
	 */
	public void copyRecordInfo(NPAVideoDataModel model) {
		// Copies the scalar recording fields and the location reference; segments, directories and
		// transient buffers stay as they are.
		this.type = model.type;
		this.itemId = model.itemId;
		this.paTime = model.paTime;
		this.paIndex = model.paIndex;
		this.duration = model.duration;
		this.startTime = model.startTime;
		this.frameCounts = model.frameCounts;
		this.location = model.location;
		this.cameraDirection = model.cameraDirection;
		this.filterType = model.filterType;
	}


	// direction 2 is the front camera
	public boolean isFrontCamera() {
		if(this.cameraDirection == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Copy video recording parameters from an older model and add one segment
	 * @param model source model
	 */
	public void copyRecordInfo(VideoDataModel model) {
		this.type = model.type;
		this.paTime = model.paTime;
		this.paIndex = model.paIndex;
		this.duration = model.duration;
		this.startTime = model.startTime;
		this.frameCounts = model.frameCounts;
		this.location = model.location;
		this.cameraDirection = model.cameraDirection;
		this.filterType = model.filterType;
		// Names the new segment after the current count, so a model with no segments gets
		// <dataDir>/0, the folder getCoverPicPath assumes.
		NPAVideoDataModel segToAdd = new NPAVideoDataModel(mDataDir + File.separator + mSegModels.size());
		segToAdd.mVideoDir = mVideoDir;
		this.mSegModels.add(segToAdd);
	}

	private String getDataDir() {
		return MediaFileSystem.getVideoDir() + File.separator + mDataDir;
	}

	/**
	 * For a root this is the folder name that GetModel, getCoverPicPath and saveToDatabase work
	 * with.
	 */
	public String getMediaName(){ return mDataDir;}

	public String getGIFDir() {
		// With segments, delegates to the first one. For example, root X whose first segment is
		// X/0 gives <video root>/X/0/gif; without segments the result is <video root>/X/gif.
		if (mSegModels.size() == 0) {
			return getDataDir() + File.separator + "gif";
		} else {
			return mSegModels.firstElement().getGIFDir();
		}
	}

	/**
	 * Note: only the first gif frame is looked up
	 */
	public String[] getGIFFiles() {
		// Only index 0 is checked, so the result holds at most one path, 0.jpg, and is empty when
		// that file is missing.
		final int GIF_FRAME_COUNT = 1;
		Vector<String> gifFiles = new Vector<>();
		String dir = getGIFDir();
		for (int i = 0; i < GIF_FRAME_COUNT; ++i) {
			String path = dir + File.separator + i + ".jpg";
			if (FileUtils.exists(path)) {
				gifFiles.add(path);
			} else {
				break;
			}
		}
		String[] r = new String[gifFiles.size()];
		for (int i = 0; i < gifFiles.size(); ++i) {
			r[i] = gifFiles.get(i);
		}

		return r;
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

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	private String getConfigPath() {
		return getDataDir() + File.separator + "pa_video_config";
	}

	private String getVideoDir() {
		return MediaFileSystem.getVideoDir() + File.separator + mVideoDir;
	}

	/**
	 * Files are named by list index (0.jpg, 1.jpg and so on) and overwrite earlier frames with the
	 * same index. The data directory is created before the gif directory.
	 */
	public void writeGIFPics(Vector<Bitmap> gifImages) {
		createVideoDirIfNotExist();
		String dir = getGIFDir();
		FileUtils.ensureDir(dir);
		for (int i = 0; i < gifImages.size(); ++i) {			
			BitmapUtil.saveToFile(gifImages.get(i), dir + File.separator + i + ".jpg");
		}
	}

	/**
	 * Writes a single frame under the caller's sequence number rather than a list index.
	 */
	public void writeGIFPics(Bitmap gifImage, int seq) {
		createVideoDirIfNotExist();
		String dir = getGIFDir();
		FileUtils.ensureDir(dir);
		BitmapUtil.saveToFile(gifImage, dir + File.separator + seq + ".jpg");
	}

	private void cleanGIFBuffer() {
		if (tempGIF != null) {
			tempGIF.clear();
		}
	}
	private void cleanPaPic() {
		tempPa = null;
	}

	/**
	 * 获取资源文件路径
	 * @param fileName 资源文件名 （可以包含子文件夹路径）
	 */
	public String getResourcePath(String fileName) {
		return getVideoDir() + File.separator + "res" + File.separator + fileName;
	}

	/**
	 * Returns null when the file is absent; otherwise decodes it as ARGB_8888.
	 */
	public Bitmap readResource(String fileName) {
		Bitmap bitmap = null;
		String path = getResourcePath(fileName);
		if (FileUtils.exists(path)) {
			bitmap = BitmapUtil.decodeFileArgb8888(path);
		}
		return bitmap;
	}

	/**
	 * 检测资源文件是否存在
	 * @param fileName 文件名
	 */
	public boolean checkResource(String fileName) {
		return FileUtils.exists(getResourcePath(fileName));
	}

	/**
	 * 移除指定文件
	 * @param fileName 资源文件名
	 */
	public void removeResource(String fileName) {
		File oldFile = new File(getResourcePath(fileName));
		FileUtils.deleteFile(oldFile);
	}

	/**
	 * 写入资源文件, 默认存为png格式文件
	 * @param fileName 资源文件名
	 * @param bitmap 资源内容
	 */
	public void writeResource(String fileName, Bitmap bitmap) {
		// Resources sit under the video directory, so a root and its segments share one res
		// folder.
		String dir = getVideoDir() + File.separator + "res";
		if (!FileUtils.exists(dir)) {
			FileUtils.ensureDir(dir);
		}
		BitmapUtil.savePngToFile(bitmap, getResourcePath(fileName));
	}

	public void writePaPic(Bitmap pa) {
		createVideoDirIfNotExist();
		BitmapUtil.saveToFile(pa, getPaPicPath());
	}

	/**
	 * Clean all files under data directory
	 */
	public void cleanDataDir() {
		// Deleting and then recreating leaves an empty data directory, even when none existed
		// before.
		removeDataDir();
		
		FileUtils.ensureDir(getDataDir());
	}

	/**
	 * Remove directory 
	 */
	public void removeDataDir() {
		if (FileUtils.exists(getDataDir())) {
			Logger.catchVerbose(TAG, "removeVideoDir: " + getDataDir());
			FileUtils.deleteFile(getDataDir());
		}
	}

	/**
	 * 压缩视频数据，若是多段视频，将压缩为一个视频
	 */
	public boolean trim() {
		return trim(true);
	}

	/**
	 * Returns false without changing anything when there are no segments. includeTemp decides
	 * whether the first segment's transient cover and gif buffers are written to disk and then
	 * cleared.
	 */
	public boolean trim(boolean includeTemp) {
		if (mSegModels.size() == 0) {
			return false;
		}
		NPAVideoDataModel first = mSegModels.firstElement();

		// 去除其他视频段
		for (int i = mSegModels.size() - 1; i >= 1; --i) {
			// The loop runs from the last segment down to index 1, so removeElementAt never shifts
			// an index still to be visited. For example, segments of 2.0, 3.0 and 1.5 seconds
			// leave one segment of 6.5 seconds, and the removed segments' folders are deleted.
			NPAVideoDataModel seg = mSegModels.elementAt(i);
			first.duration += seg.duration;
			first.frameCounts += seg.frameCounts;
			seg.removeDataDir();			
			seg.cleanGIFBuffer();
			seg.cleanPaPic();			
			mSegModels.removeElementAt(i);
		}

		if (includeTemp) {
			// 将temp gif拷贝到gif
			Vector<byte[]> picBuffer = new Vector<>();

			// The cover bytes go first, so index 0 is decoded with tempPaSize and every later
			// entry with tempGIFSize.
			if (mSegModels.firstElement().tempPa != null) {
				picBuffer.add(mSegModels.firstElement().tempPa);
			}
			if (mSegModels.firstElement().tempGIF != null) {
				picBuffer.addAll(mSegModels.firstElement().tempGIF);
			}

			Vector<Bitmap> gifBitmap = new Vector<>();
			Bitmap bitmap;

			for (int i = 0; i < picBuffer.size(); ++i) {
				if (i == 0) {
					// pa pic
					bitmap = com.vallaria.common.util.BitmapUtil.createBitmapFromArgb(picBuffer.get(i),
							mSegModels.firstElement().tempPaSize.width, mSegModels.firstElement().tempPaSize.height);
				} else { 						
					// gif buffer
					bitmap = com.vallaria.common.util.BitmapUtil.createBitmapFromArgb(picBuffer.get(i),
							mSegModels.firstElement().tempGIFSize.width, mSegModels.firstElement().tempGIFSize.height);
				}
				// Null bitmaps are dropped, so any frames after them move down one place.
				if (bitmap != null) {
					gifBitmap.add(bitmap);
				}
			}

			// The first decoded bitmap becomes pa.jpg, and the rest are written as gif frames
			// starting at 0.jpg.
			if (gifBitmap.size() > 0) {
				mSegModels.firstElement().writePaPic(gifBitmap.firstElement());
				gifBitmap.remove(0);
				mSegModels.firstElement().writeGIFPics(gifBitmap);
			}

			mSegModels.firstElement().cleanPaPic();
			mSegModels.firstElement().cleanGIFBuffer();
		}
		
		if(mSegModels.size() == 0) {
			return false;
		} else if(mSegModels.size() == 1){
			type = RecordSession.sessionId;
		}
		else {
			type = RecordSession.mode;
		}
		
		// The root takes its start and cover fields from the first segment, recomputes its totals
		// from zero, and stamps its type onto every segment.
		startTime = mSegModels.firstElement().startTime;
		paIndex = mSegModels.firstElement().paIndex;
		paTime = mSegModels.firstElement().paTime;
		
		duration = 0;
		frameCounts = 0;

		for (int i = 0; i < mSegModels.size(); ++i) {
			NPAVideoDataModel seg = mSegModels.elementAt(i);
			duration += seg.duration;	
			frameCounts += seg.frameCounts;
			
			seg.type = type;
		}
		GlErrorLog.logInfo(this, "one shot! type:"+type+" seg count:"+mSegModels.size()+" dura:"+duration+" paIdx:"+paIndex);
		
		return true;
	}

	public NPAVideoDataModel appendVideoSegment() {

		// Picks the first number, counting up from the segment count, that no existing segment
		// uses. With X/0 and X/2 left after a removal, n starts at 2, finds it taken and settles
		// on X/3.
		Set<String> usedDirs = new HashSet<>();
		for (NPAVideoDataModel s : mSegModels) {
			usedDirs.add(s.mDataDir);
		}
		int n = mSegModels.size();
		while (usedDirs.contains(mDataDir + File.separator + n)) {
			n++;
		}
		NPAVideoDataModel seg = new NPAVideoDataModel(mDataDir + File.separator + n);
		seg.mVideoDir = mVideoDir;
		this.mSegModels.add(seg);
		return seg;
	}

	public NPAVideoDataModel getVideoSegment(int index) {
		// Only the upper bound is checked; a negative index reaches elementAt, which throws.
		if (index < mSegModels.size()) {
			return mSegModels.elementAt(index);
		} else {
			return null;
		}
	}

	public boolean isLeaf() {
		// A model is a leaf if its type is RecordSession.sessionId, whatever its segments, or if
		// it has no segments.
		return type == RecordSession.sessionId || mSegModels.size() == 0;
	}

	public int getVideoSegmentCounts() {
		return mSegModels.size();
	}

	public void removeSegment(int seqNum) {
		// Out-of-range numbers are ignored; a valid removal rewrites the config file straight
		// away.
		if (seqNum >= 0 && seqNum < mSegModels.size()) {
			mSegModels.remove(seqNum);
			saveRecordInfoToDisk();
		}
	}

	/**
	 * Coordinates are kept when neither longitude nor latitude is 0, western and southern
	 * positions included. Otherwise 0,0 is stored.
	 */
	public void appendVideoExtensionInfo() {
		ReLocationInfo loc = new ReLocationInfo();
		GeoPoint geoPoint = LocationHelper.getInstance().getLastLocation();
		if(geoPoint != null && geoPoint.getLongitude() != 0 && geoPoint.getLatitude() != 0) {
			loc.setLng(LocationHelper.getInstance().getLastLocation().getLongitude());
			loc.setLat(LocationHelper.getInstance().getLastLocation().getLatitude());
		} else {
			loc.setLng(0);
			loc.setLat(0);
		}

		loc.setCountry(LocationHelper.getInstance().getCountry());
		loc.setProvince(LocationHelper.getInstance().getProvince());
		loc.setCity(LocationHelper.getInstance().getCity());
		loc.setDistrict(LocationHelper.getInstance().getDistrict());
		loc.setStreet(LocationHelper.getInstance().getStreet());
		// Seconds since the epoch, narrowed to int.
		loc.setTime((int) (System.currentTimeMillis() / 1000));
		loc.setPoiArray(LocationHelper.getInstance().getHistory());

		// Replaces the location reference; segments that share the old object keep it.
		this.location = loc;
		this.location.setBatteryPercentage(BatteryUtil.getInstance().getLevel());
		this.location.setSpeed(LocationHelper.getInstance().getSpeed());
		this.location.setTemperature(LocationHelper.getInstance().getTemperature());
		this.location.setWeather(LocationHelper.getInstance().getWeather());
	}

	/**
	 * 移动视频数据存储路径
	 * @param dstModel 目标目录信息
	 */
	public void moveTo(NPAVideoDataModel dstModel) {
		// The destination takes this model's fields, then one new segment per source segment, each
		// filled from that segment. After that the whole data directory, segment subfolders
		// included, is moved to the destination's folder.
		dstModel.copyRecordInfo(this);
		for(int i = 0 ; i < mSegModels.size() ; i ++) {
			NPAVideoDataModel subModel = dstModel.appendVideoSegment();
			subModel.copyRecordInfo(mSegModels.elementAt(i));
		}

		String dataDir = getDataDir();
		FileUtils.moveFile(dataDir,dstModel.getDataDir());
	}

	/**
	 * Get a Video Data Model from a directory where config file stored  
	 * @param videoDirName video directory name
	 */
	public static NPAVideoDataModel GetModel(String videoDirName) {
		NPAVideoDataModel model = null;
		String configPath = MediaFileSystem.getVideoDir() + File.separator + videoDirName + File.separator
				+ "pa_video_config";
		// Returns null when the config file is missing, fails to deserialize or holds some other
		// type.
		if (!FileUtils.exists(configPath)) {
			Logger.catchError(TAG, " GetModel error, the file dose not exists : " + configPath);
			return null;
		}

		byte[] data = FileUtils.readFile(configPath);

		Object stored = SerializeUtil.deserialize(data);
		if (stored != null) {
			// An older VideoDataModel becomes a model named after the folder, with one segment.
			if (stored instanceof VideoDataModel) {
				model = new NPAVideoDataModel(videoDirName);
				model.copyRecordInfo((VideoDataModel) stored);
			} else if (stored instanceof NPAVideoDataModel){
				model = (NPAVideoDataModel) stored;
			}
		} else {
			Logger.catchError(TAG, " GetModel error, unserialize error : " + configPath);
		}

		// Points every segment at the root's location object, so all of them share one instance
		// after loading.
		for (int i = 0; model != null && i < model.mSegModels.size(); ++i) {
			model.mSegModels.get(i).location = model.location;
		}

		return model;
	}

	public static String getCoverPicPath(String mediaName) {
		// Builds the cover path for segment folder 0 straight from the media name, without loading
		// the model.
		return MediaFileSystem.getVideoDir() + File.separator + mediaName + File.separator + "0" + File.separator + "pa.jpg";
	}

	public static String getVideoPath(String mediaName) {
		// Gives the same path as the instance getVideoPath for a root, whose video directory
		// equals its media name.
		return MediaFileSystem.getVideoDir() + File.separator + mediaName + File.separator + "origin_video.mp4";
	}
	
	public void saveRecordInfoToDisk() {
		// Serializes the root together with its segments into pa_video_config, the file GetModel
		// reads.
		FileUtils.writeFile(SerializeUtil.serialize(this), getConfigPath(), false);
	}

	public void saveToDatabase() {
		// Stores a draft record that holds only the media name; a failed save is logged and not
		// reported to the caller.
		DraftItem draftItem = new DraftItem();
		draftItem.setMediaName(mDataDir);
		if(DraftManager.getInstance().saveDraft(draftItem) == false) {
			GlErrorLog.logError(this, "save to data base");
		}
	}

	/**
	 * Creates only the data directory; the gif and res folders are created by the methods that
	 * write them.
	 */
	private void createVideoDirIfNotExist() {
		final String dir = getDataDir();
		if (FileUtils.exists(dir)) {
			return;
		}
		FileUtils.ensureDir(dir);
	}
}
