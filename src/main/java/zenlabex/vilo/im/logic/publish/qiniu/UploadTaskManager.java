/*
 * Drives one media publish at a time on its own message loop. prepare records the zone and media
 * name, begin decides whether audio is included and posts MSG_HANDLE_BEGIN; the handler then
 * fetches tokens through UploadTokenFetcher and starts one UploadFile per type from startKey to
 * cover, on Qiniu for zone 0 or an S3 bucket otherwise. Each file success arrives as
 * MSG_UPLOAD_QINIU_FILE_SUCC; once all are done the fetcher posts
 * MSG_HANDLE_OK_MATERIALS_PUBLISHED, which emits the final event. Errors and rule violations post
 * a failure event, and resetState cancels tasks and returns to state 0.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import caldaren.vilo.im.takevideomodule.model.ShareVideoInfo;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.amazonaws.services.s3.model.PutObjectRequest;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.config.UrlConfig;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.logic.publish.aws.AwsProgressListener;
import zenlabex.vilo.im.logic.publish.aws.AwsS3Uploader;
import zenlabex.vilo.im.module.edit.muglife.EditMuglifeFragment;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.MessageLoop;
import re.vilo.framework.utils.StringUtils;

public class UploadTaskManager extends MessageLoop {
    static final String TAG = "devx PublicUploadTaskManager                                                ";

    private ShareVideoInfo shareInfo = null;
    /**
     * Prefix joined with a file key to form the URL handed to the moderation jobs.
     */
    String baseUrl = AppConfig.isDev ? "http://datatest.media-cdn.example/" : "http://data.media-cdn.example/";
    UploadTokenFetcher tokenFetcher;
    /**
     * Private and only ever assigned false, so awaitToken always calls onTokenReady and
     * markFileDone always reads tokenFetcher.tasks.
     */
    private boolean tokenCached = false;
    /**
     * Upload server index from UrlConfig: 0 selects Qiniu plus moderation, -1 and 1 to 3 select
     * bucket uploads.
     */
    int zone = 0;
    String mediaName;
    QiniuServerHelper config;
    /**
     * First type uploaded; types from here through KEY_TYPE_COVER form the task set, so
     * KEY_TYPE_AUDIO adds the wav file and KEY_TYPE_VIDEO leaves it out.
     */
    public int startKey = UploadFile.KEY_TYPE_VIDEO;
    /**
     * Maps each file type to the key suffix used by buildFileKey.
     */
    private SparseArray<String> keySuffixes = new SparseArray<>();
    /**
     * Only state 0 accepts prepare and begin; resetState returns the loop to 0.
     */
    private int state = 0; // 0: 空闲, 1: 获取token, 2: token就绪, 4: 上传出错, 5: 完成, -1: 失败

    /**
     * The suffix table is built once here and always holds the wav entry, so the audio key is
     * correct whenever an audio task is created.
     */
    UploadTaskManager(Context context, String name) {
        super(context, name);
        config = new QiniuServerHelper();
        keySuffixes.put(UploadFile.KEY_TYPE_AUDIO, ".wav");
        keySuffixes.put(UploadFile.KEY_TYPE_VIDEO, ".mp4");
        keySuffixes.put(UploadFile.KEY_TYPE_IMAGE, ".jpg");
        keySuffixes.put(UploadFile.KEY_TYPE_COVER, "_mp_cover.jpg");
    }

    public static UploadTaskManager getInstance() {
        return UploadTaskManagerHolder.instance;
    }

    private boolean hasWavAudio() {
        // Audio is included only while EditMuglifeFragment.sIsActive is set and the temp wav
        // exists for the current media name.
        String wavPath = MediaFileSystem.getFinalTempWavPath(mediaName);
        return EditMuglifeFragment.sIsActive && FileUtils.exists(wavPath);
    }

    @Override
    protected boolean handleMessage(Message msg) {
        if (msg.what != MSG_PROGRESS) {
            Logger.catchVerbose(TAG, "recvHandleMessage msg.what:" + msg.what + "  CurrentState: " + state);
        }
        switch (msg.what) {
            case MSG_HANDLE_BEGIN:
                state = 1;
                fetchToken();
                break;
            case MSG_HANDLE_TOKEN_OK:
                // Reached when every file is uploaded; awaitToken then asks the fetcher to post
                // the publish-complete message.
                state = 2;
                awaitToken();
                break;
            case MSG_HANDLE_TOKEN_ERROR:
                state = -1;
                // arg1 is the error code and obj the description; a message sent with
                // sendEmptyMessage gives "0 null". The text is cut to 300 characters before
                // reporting and posting.
                String msgStr = msg.arg1 + " " + msg.obj;
                if (msgStr.length() > 300) {
                    msgStr = msgStr.substring(0, 300);
                }
                YoyoStatisticsAgent.reportWithPairs(21216, "vid", (tokenFetcher != null ? tokenFetcher.tokenExpiry : 0) + "", "msg", msgStr);
                EventBus.post(new EventUploaderProgress(msgStr, true, false, 100, mediaName));
                resetState();
                break;
            case MSG_HANDLE_OK_MATERIALS_PUBLISHED:
                state = 5;
                reportEvent(21215, tokenFetcher != null ? tokenFetcher.tokenExpiry : 0);
                EventUploaderProgress resultEvent = new EventUploaderProgress("success", false, false, 100, mediaName);
                // obj is the tokenExpiry posted by onTokenReady, used as the video id.
                resultEvent.setVideoId((long) msg.obj);
                EventBus.post(resultEvent);
                resetState();
                break;
            case MSG_HANDLE_FILE_UPLOAD_ERROR:
                state = 4;
                resetState();
                break;
            case MSG_UPLOAD_VID:
                state = 1;
                break;
            case MSG_PROGRESS:
                // arg1 is the file type and arg2 the percent; non-video types give -1 and a 0
                // percent gives 0, so neither is posted.
                int progress = capProgress(msg.arg1, msg.arg2);
                if (progress > 0) {
                    EventBus.post(new EventUploaderProgress(msg.arg1 + " " + msg.obj, false, false, progress, mediaName));
                }
                break;
            case MSG_UPLOAD_QINIU_FILE_SUCC:
                markFileDone(msg.arg1);
                break;
            // Falls through so image and audio rule errors share the failure handling.
            case MSG_IMAGE_RULE_ERROR:
                Logger.logDebug("devx MSG_IMAGE_RULE_ERROR");
            case MSG_AUDIO_RULE_ERROR:
                Logger.logDebug("devx MSG_AUDIO_RULE_ERROR");
                // Skips posting when the state is already -1 from a token error.
                if (state != -1) {
                    state = -1;
                    Logger.logDebug("devx sendEventMsg");
                    // setProgress(-1) marks a rule failure through getProgress, while the progress
                    // field is 100.
                    EventBus.post(new EventUploaderProgress("", true, false, 100, mediaName).setProgress(-1));
                    resetState();
                }
                break;
        }
        return false;
    }

    static final int MSG_HANDLE_BEGIN = 3;
    static final int MSG_HANDLE_TOKEN_OK = 2;
    static final int MSG_HANDLE_TOKEN_ERROR = 1;
    static final int MSG_HANDLE_OK_MATERIALS_PUBLISHED = 4;
    static final int MSG_UPLOAD_VID = 6;
    static final int MSG_HANDLE_FILE_UPLOAD_ERROR = 5;
    static final int MSG_PROGRESS = 7;
    static final int MSG_UPLOAD_QINIU_FILE_SUCC = 8;
    static final int MSG_IMAGE_RULE_ERROR = 9;
    static final int MSG_AUDIO_RULE_ERROR = 10;

    /**
     * Reports only when the current sticker from BeautyManager is valid, adding country, sticker
     * id and group.
     */
    public static void reportEvent(int id, long vid) {
        TieTieItem2 tieTieItem = BeautyManager.getInstance().getSticker();
        if (CaldaRenUtil.isValid(tieTieItem)) {
            YoyoStatisticsAgent.reportWithPairs(id, "vid", vid + "", "country", "" + AppConfig.getCountry(),
                    "stickerid", tieTieItem.getItem_id() + "", "group", "" + tieTieItem.getGroup_id());
        }
    }

    private void resetState() {
        // stop halts the message loop; prepare calls restart before the next upload.
        stop();
        // Cancels every task that was created. This requires
        // tokenFetcher to be non-null here.
        for (int i = 0; i < tokenFetcher.tasks.size(); i++) {
            tokenFetcher.tasks.valueAt(i).cancel();
        }
        tokenFetcher.tasks.clear();
        shareInfo = null;
        mediaName = "";
        tokenCached = false;
        state = 0;
    }

    /**
     * Returns false while an upload is in progress. Otherwise it records the upload server zone and
     * media name for the next begin.
     */
    public boolean prepare(ShareVideoInfo shareVideoInfo) {
        if (state != 0) {
            Logger.catchError(TAG, "was upload, mCurrentState:" + state);
            return false;
        }
        restart();
        // Read once per upload; decides both the upload path and whether moderation runs.
        zone = UrlConfig.getUploadServerIndex();
        this.shareInfo = shareVideoInfo;
        mediaName = this.shareInfo.getMediaName();
        return true;
    }

    public void begin() {
        Logger.catchVerbose(TAG, "begin() mShareVideoInfo vid: " + shareInfo.getVid());
        // Ignored unless idle; prepare must have set shareInfo first, since the log line above
        // reads it.
        if (state == 0) {
            tokenCached = false;
            if (hasWavAudio()) {
                startKey = UploadFile.KEY_TYPE_AUDIO; // 音频
            } else  {
                startKey = UploadFile.KEY_TYPE_VIDEO;
            }
            sendEmptyMessage(MSG_HANDLE_BEGIN);
        }
    }

    private boolean fetchToken() {
        boolean result;
        try {
            // A new fetcher per attempt, so tokens and tasks from an earlier upload are not
            // reused.
            tokenFetcher = new UploadTokenFetcher(this);
            YoyoStatisticsAgent.reportWithPairs(21063, "publish_qiniu", "getQinniuUploadToken start");
            result = tokenFetcher.fetchToken();
            // On a false result the fetcher has already posted MSG_HANDLE_TOKEN_ERROR, so only a
            // log is added; an exception posts it here with no details.
            if (!result) {
                Logger.catchError(TAG, "getQinniuUploadToken error");
            } else {
                YoyoStatisticsAgent.reportWithPairs(21063, "publish_qiniu", "getQinniuUploadToken over");
                // nextRetry 0 becomes each file's seq, so no key gets a seq suffix.
                dispatchUpload(tokenFetcher.tasks, 0, tokenFetcher.tokens, tokenFetcher.tokenExpiry); // 开始后台上传
            }
        } catch (Exception e) {
            Logger.catchException(TAG, e);
            sendEmptyMessage(MSG_HANDLE_TOKEN_ERROR);
            result = false;
        }
        return result;
    }

    // zone 0 上传到七牛，其他区域上传到 S3 bucket
    private void dispatchUpload(SparseArray<UploadFile> tasks, int nextRetry,
                                SparseArray<String> tokens, long tokenExpiry) {
        // A zone outside -1..3 starts no upload and posts no message.
        switch (zone) {
            case -1:
                prepareBucketUploads(tasks, nextRetry, tokens, tokenExpiry, AwsS3Uploader.bucket);
                break;
            case 0:
                prepareChinaUploads(tasks, nextRetry, tokens, tokenExpiry);
                break;
            case 1:
            case 2:
            case 3:
                prepareBucketUploads(tasks, nextRetry, tokens, tokenExpiry, QiniuServerHelper.currentServer);
                break;
        }
    }

    private void prepareChinaUploads(SparseArray<UploadFile> tasks, int nextRetry,
                                     SparseArray<String> tokens, long tokenExpiry) {
        // Clears the map before refilling, then starts each upload as soon as its task exists.
        tasks.clear();
        for (int i = startKey; i <= UploadFile.KEY_TYPE_COVER; i++) {
            UploadFile task = new UploadFile(this, i, nextRetry, tokens.get(i), tokenExpiry);
            tasks.put(i, task);
            uploadFile(task, task.filePath, task.token, task.fileKey);
        }
    }

    private void prepareBucketUploads(SparseArray<UploadFile> tasks, int nextRetry,
            SparseArray<String> tokens, long tokenExpiry, String bucket) {
        tasks.clear();
        ArrayList<PutObjectRequest> originalRequests = new ArrayList<PutObjectRequest>();
        String bucketName = bucket;
        // This loop starts at startKey, so audio is uploaded on the bucket path when a wav exists.
        for (int i = startKey; i <= UploadFile.KEY_TYPE_COVER; i++) {
            UploadFile task = new UploadFile(this, i, nextRetry, tokens.get(i), tokenExpiry);
            tasks.put(i, task);
            // Dev builds always use the overseas-test bucket, whatever bucket was passed.
            if (AppConfig.isDev) {
                bucketName = "overseas-test";
            }
            PutObjectRequest request = new PutObjectRequest(bucketName, task.fileKey, new File(task.filePath));
            AwsProgressListener listener = new AwsProgressListener();
            // The task is the listener's completion, progress and cancel handler, so bucket
            // uploads report through the same UploadFile callbacks as Qiniu ones.
            listener.configure(task, task, task, task.fileKey);
            listener.fileName = task.filePath;
            listener.totalBytes = new File(task.filePath).length();
            request.setGeneralProgressListener(listener);

            originalRequests.add(request);

        }

        // All requests are queued first and then started together under the media name.
        AwsS3Uploader.setPendingRequests(originalRequests);
        AwsS3Uploader.uploadFiles(mediaName);
    }

    String buildFileKey(int type, int seq, long uniqueId) {
        String ext = keySuffixes.get(type, "unknowKey");
        // Example: video, seq 0, uniqueId 123 gives video/<deviceId>/123.mp4; cover with seq 2
        // inserts before the first dot, giving 123_mp_cover-2.jpg.
        if (seq != 0) {
            //  a/b/test.mp4 -> a/b/test-{seq}.mp4
            ext = new StringBuffer(ext).insert(ext.indexOf("."), "-" + seq).toString();
        }
        String key = "video/" + CaldaRenUtil.getDeviceId() + "/" + uniqueId + ext;
        Logger.catchVerbose(TAG, "key: " + key);
        return key;
    }

    private void awaitToken() {
        if (!tokenCached) {
            boolean ret2 = tokenFetcher.onTokenReady();
        }
    }

    private void markFileDone(int type) {
        SparseArray<UploadFile> tasks = tokenCached ? null : tokenFetcher.tasks;
        UploadFile tmp = tasks.get(type);
        tmp.uploaded = true;
        YoyoStatisticsAgent.reportWithPairs(21063, "publish_qiniu", tmp.fileKey + "download succ");
        // finish stays true only if every type from startKey to cover has its uploaded flag set.
        boolean finish = true;
        for (int i = startKey; i <= UploadFile.KEY_TYPE_COVER; i++) {
            if (!(tasks.get(i)).uploaded) {
                finish = false;
                break;
            }
        }
        if (finish) {
            sendEmptyMessage(MSG_HANDLE_TOKEN_OK);
        }
    }

    public String getRegionCode() {
        String regionCode = "US";
        // Zone 3 takes the last two characters of QiniuServerHelper.currentServer, so a value
        // ending in ab yields ab; unmatched zones keep US.
        switch (zone) {
            case -1:
                regionCode = "US";
                break;
            case 0:
                regionCode = "CN";
                break;
            case 1:
                regionCode = "US";
                break;
            case 2:
                regionCode = "SG";
                break;
            case 3:
                int length = QiniuServerHelper.currentServer.length();
                regionCode = QiniuServerHelper.currentServer.substring(length - 2, length);
                break;
        }
        return regionCode;
    }

    public void uploadFile(UploadFile file, String filePath, String token, String fileKey) {
        // 262144 bytes is 256 KiB per chunk and 524288 bytes is 512 KiB, the size above which the
        // SDK uploads in chunks; timeouts are in seconds and the zone is fixed to FixedZone.zone0.
        Configuration configuration = new Configuration.Builder()
                .chunkSize(262144)
                .putThreshhold(524288)
                .connectTimeout(15)
                .responseTimeout(60)
                .retryMax(6)
                .zone(FixedZone.zone0)
                .build();

        UploadManager r = new UploadManager(configuration);
        // The UploadFile serves as completion handler, progress handler and cancellation signal;
        // params and mime type are null and CRC checking is off.
        r.put(new File(filePath), fileKey, token, file,
                new UploadOptions(null, null, false, file, file));
    }

    synchronized static public long generateUniqueId() {
        try {
            // Sleeping 1 ms while holding the class lock makes consecutive calls see different
            // milliseconds, so the ids differ.
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The pattern yields 17 digits, which fit in a long.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS", Locale.CHINA);
        return StringUtils.toLong(sdf.format(new Date(System.currentTimeMillis())));
    }

    /**
     * 进度值控制，主要避免进度值过大
     * 限制进度值最大值为99
     *
     * @param type     类型
     * @param progress 进度值
     */
    private int capProgress(int type, int progress) {
        // Example: percent 1.0 arrives as 100 and is reported as 99; 42 stays 42.
        if (UploadFile.KEY_TYPE_VIDEO == type) {
            return progress < 99 ? progress : 99;
        }
        return -1;
    }
}
