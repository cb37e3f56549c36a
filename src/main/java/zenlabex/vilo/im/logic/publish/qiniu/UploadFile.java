/*
 * One file of a publish upload, acting as its own completion, progress and cancellation callback
 * for both the Qiniu SDK and the S3 listener. The constructor picks the local path for its type
 * from the owner's media name and builds the storage key; complete then hands zone 0 images and
 * audio to moderation jobs, reports success to the owner, retries through owner.uploadFile, or
 * posts MSG_HANDLE_TOKEN_ERROR.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import org.json.JSONObject;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.DatabaseExecutor;

public class UploadFile implements UpCancellationSignal, UpCompletionHandler, UpProgressHandler {
	final UploadTaskManager owner;

	
	public String filePath; // 上传文件地址
	public String fileKey; // 唯一KEY值
	public int type; // 0 音频、1 视频、2 图片、3 封面
	public int seq; // key自定义参数
	public String token; // 七牛上传token
	public  int maxTryCount; // 失败后最大重试次数
	/**
	 * Counts failed attempts; complete compares it with maxTryCount before incrementing.
	 */
	private int tryCount; // 失败尝试次数
	public boolean uploaded; // 是否上传结束
	private boolean canceled;


    static final int KEY_TYPE_AUDIO = 0;
    static final int KEY_TYPE_VIDEO = 1;
    static final int KEY_TYPE_IMAGE = 2;
    static final int KEY_TYPE_COVER = 3;

	public UploadFile(UploadTaskManager owner, int keyType, int seq, String token, long unique_key) {
        this.owner = owner;
		// Image and cover keep one retry; audio and video are set to 0 below, so their first
		// failure is final. Types outside 0..3 leave filePath null.
		maxTryCount = 1;
		tryCount = 0;
		uploaded = false;
		canceled = false;
		
		this.type = keyType;
		this.seq = seq;
		this.token = token;

		switch (type) {
            case KEY_TYPE_AUDIO:
                filePath = MediaFileSystem.getFinalTempWavPath(owner.mediaName);
                maxTryCount = 0;
                break;
            case KEY_TYPE_VIDEO:
                filePath = MediaFileSystem.getFinalVideoPath(owner.mediaName);
                maxTryCount = 0;
                break;
            case KEY_TYPE_IMAGE:
                filePath = MediaFileSystem.getFilterPicPath(owner.mediaName);
                break;
            case KEY_TYPE_COVER:
                filePath = MediaFileSystem.getMpCoverPath(owner.mediaName);
                break;
		}
        // unique_key is the fetcher's tokenExpiry, so all files of one publish share a key stem
        // and differ by suffix.
        fileKey = owner.buildFileKey(type, seq, unique_key);
	}
	
	public void cancel() {
		// Only sets a flag; the Qiniu SDK polls isCancelled through UploadOptions.
		canceled = true;
	}
	
	@Override
	public void complete(String key, ResponseInfo info, JSONObject response) {
		if (info.isOK()) {
			String url = owner.baseUrl + key;
			// Moderation runs only in zone 0; those jobs report success or a rule error
			// themselves.
			if (type == KEY_TYPE_IMAGE && owner.zone == 0) {
			    ImageCheckTask task = new ImageCheckTask(this, url);
			    DatabaseExecutor.execute(task, "check_image");
            } else if (type == KEY_TYPE_AUDIO && owner.zone == 0) {
			    AudioCheckTask task = new AudioCheckTask(this, url);
			    DatabaseExecutor.execute(task, "check_image");
            } else {
                owner.sendMessage(owner.MSG_UPLOAD_QINIU_FILE_SUCC, type, 0);
            }
		} else {
			// Post-increment: with maxTryCount 1 the first failure sees 0 < 1 and retries, the
			// second sees 1 < 1 and reports. A reqId of aws upload is not retried, since
			// uploadFile always takes the Qiniu path.
			if (tryCount++ < maxTryCount && !info.reqId.equalsIgnoreCase("aws upload")) {
				owner.uploadFile(this, filePath, token, fileKey);
			} else {
				Logger.catchError(UploadTaskManager.TAG, fileKey + " upload failed " + info.toString());
                Logger.catchError(UploadTaskManager.TAG, fileKey + " upload failed error" + info.error);
                String error = key + " " + info.error;
				// arg1 is -910 and obj joins the key and the error text with ___.
				owner.sendMessageWithObject(owner.MSG_HANDLE_TOKEN_ERROR, -910, 0,  key + "___" + error);
			}
		}
	}
	
	@Override
	public boolean isCancelled() {
		return canceled;
	}

	@Override
	public void progress(String key, double percent) {
		// Only video progress is forwarded, as a percent truncated to an int.
		if (type == KEY_TYPE_VIDEO) {
			owner.sendMessage(owner.MSG_PROGRESS, type, (int)(percent*100));
		}
	}

	@Override
	public String toString() {
		return "UploadFile{" +
				"mFilePath='" + filePath + '\'' +
				", mFileKey='" + fileKey + '\'' +
				", mKeyDesc=" + type +
				", mSeq=" + seq +
				", mToken='" + token + '\'' +
				", TRY_MAX_COUNT=" + maxTryCount +
				", mTryCount=" + tryCount +
				", isUploadFinish=" + uploaded +
				", isCanceled=" + canceled +
				'}';
	}
}
