/*
 * Runs one publish upload as a state machine driven by integer message codes on a MessageLoop.
 * startUpload picks the region and paths, and beginUpload posts code 3, which creates an
 * UploadSession to get a timestamp and tokens. The image and cover are then uploaded either with
 * the Qiniu SDK (region 0) or through AwsS3Uploader. Each QiniuUploadTask reports back by message:
 * code 8 for each finished file, 7 for progress, and 1 or 9 for failure. Once both files are done,
 * code 2 publishes and code 4 posts the success event. Every end state calls resetState, which
 * puts currentState back to 0 so another upload may start.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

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
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.config.UrlConfig;
import zenlabex.vilo.im.logic.publish.aws.AwsProgressListener;
import zenlabex.vilo.im.logic.publish.aws.AwsS3Uploader;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.MessageLoop;
import re.vilo.framework.utils.StringUtils;

public class QiniuUploadManager extends MessageLoop {
    /**
     * Statistics fields, read only by reportStatistics.
     */
    public String country = "";
    public int bizType = 0;
    public String shareChannel = "";
    /**
     * Prefix joined to a remote key to form the file URL that is logged after a Qiniu upload and
     * checked by QiniuImageCheckTask.
     */
    String baseUrl = AppConfig.isDev ? "http://datatest.service.example/" : "http://data.service.example/";
    public String groupId = "";
    public String stickerId = "";
    /**
     * Set by startUpload from QiniuServerHelper.getUploadServerIndex: -1 means nothing was listed
     * (the default S3 bucket is used), 0 means Qiniu, and 1 to 3 mean S3 with
     * QiniuServerHelper.currentServer as the bucket.
     */
    int region = 0;
    String imagePath;
    String coverPath;
    /**
     * Looked up by buildFileKey; an unknown type falls back to "unknowKey".
     */
    private SparseArray<String> fileSuffixes = new SparseArray<>();
    /**
     * 0 means idle; startUpload refuses any other value and resetState restores it. The handler
     * sets 1 while fetching tokens and uploading, 2 while publishing, and -1, 4 or 5 just before
     * resetting.
     */
    private int currentState = 0;
    /**
     * Created afresh by each token request; resetState and onFileUploaded read it, so they rely on
     * a request having run.
     */
    private UploadSession session;
    QiniuServerHelper serverHelper = new QiniuServerHelper();

    public static QiniuUploadManager getInstance() {
        return UploadManagerHolder.instance;
    }

    QiniuUploadManager(Context context, String name) {
        super(context, name);
        this.fileSuffixes.put(1, ".mp4");
        this.fileSuffixes.put(2, ".jpg");
        this.fileSuffixes.put(3, "_mp_cover.jpg");
    }

    @Override
    protected boolean handleMessage(Message message) {
        // Progress messages (7) are left out of the verbose log; every other code is logged
        // together with the current state.
        if (message.what != 7) {
            Logger.catchVerbose("PublicUploadTaskManager_UploadFileToQiniuManagerWithStatistics", "recvHandleMessage msg.what:" + message.what + "  CurrentState: " + this.currentState);
        }
        switch (message.what) {
            case 1:
                this.currentState = -1;
                // For example, a task failure arrives as arg1 -910 with obj "key___key error",
                // which gives "-910 key___key error"; longer text is cut to 300 characters.
                String failureText = message.arg1 + " " + message.obj;
                if (failureText.length() > 300) {
                    failureText = failureText.substring(0, 300);
                }
                EventBus.post(new EventUploaderProgress(failureText, true, false, 100, ""));
                resetState();
                return false;
            case 2:
                this.currentState = 2;
                publishVideo();
                return false;
            case 3:
                this.currentState = 1;
                // The token fetch runs inside this message, before the uploads are started.
                requestUploadToken();
                return false;
            case 4:
                this.currentState = 5;
                EventUploaderProgress eventUploaderProgress = new EventUploaderProgress("success", false, false, 100, "");
                // obj is the session timestamp, boxed by UploadSession.onPublishSuccess, and is
                // used as the video id.
                eventUploaderProgress.setVideoId(((Long) message.obj).longValue());
                EventBus.post(eventUploaderProgress);
                resetState();
                return false;
            case 5:
                this.currentState = 4;
                resetState();
                return false;
            case 6:
                this.currentState = 1;
                return false;
            case 7:
                // Only type-1 progress gets through, capped at 99; for example, arg2 100 posts 99.
                // Other types return -1 and are dropped here.
                int limitProgress = limitProgress(message.arg1, message.arg2);
                if (limitProgress <= 0) {
                    return false;
                }
                EventBus.post(new EventUploaderProgress(message.arg1 + " " + message.obj, false, false, limitProgress, ""));
                return false;
            case 8:
                onFileUploaded(message.arg1);
                return false;
            case 9:
                this.currentState = -1;
                // Sent when QiniuImageCheckTask's content check returns true; the event carries
                // progress -1 instead of a text.
                EventBus.post(new EventUploaderProgress("", true, false, 100).setProgress(-1));
                resetState();
                return false;
            default:
                return false;
        }
    }

    /**
     * Calls stop, flags all three tasks cancelled when all three exist (the Qiniu SDK polls that
     * flag), and clears them so the next startUpload sees state 0.
     */
    private void resetState() {
        stop();
        for (int i = 1; i <= 3; i++) {
            if (this.session.tasks.size() == 3) {
                this.session.tasks.get(i).cancel();
            }
        }
        this.session.tasks.clear();
        this.currentState = 0;
        this.imagePath = "";
    }

    public boolean startUpload(String imagePath, String coverPath) {
        if (this.currentState != 0) {
            Logger.catchError("PublicUploadTaskManager_UploadFileToQiniuManagerWithStatistics", "was upload, mCurrentState:" + this.currentState);
            return false;
        }
        // restart runs before the region lookup; the region then decides, in uploadAllFiles and
        // UploadSession, whether Qiniu or S3 is used.
        restart();
        this.region = QiniuServerHelper.getUploadServerIndex();
        this.imagePath = imagePath;
        this.coverPath = coverPath;
        return true;
    }

    public void beginUpload() {
        Logger.catchVerbose("PublicUploadTaskManager_UploadFileToQiniuManagerWithStatistics", "begin() ");
        // Only queues the start when idle; call startUpload first so that the region and paths are
        // set.
        if (this.currentState == 0) {
            sendEmptyMessage(3);
        }
    }

    private boolean requestUploadToken() {
        try {
            this.session = new UploadSession(this);
            // When this returns false, fetchUploadToken has already posted code 1; an exception
            // posts it below instead.
            if (this.session.fetchUploadToken()) {
                uploadAllFiles(this.session.tasks, 0, this.session.tokens, this.session.timestamp);
                return true;
            }
            Logger.catchError("PublicUploadTaskManager_UploadFileToQiniuManagerWithStatistics", "getQinniuUploadToken error");
            return false;
        } catch (Exception e) {
            Logger.catchException("PublicUploadTaskManager_UploadFileToQiniuManagerWithStatistics", e);
            sendEmptyMessage(1);
            return false;
        }
    }

    private void uploadAllFiles(SparseArray<QiniuUploadTask> tasks, int keyIndex, SparseArray<String> tokens, long timestamp) {
        String bucket;
        // Any index above 3 uploads nothing and posts no message.
        switch (this.region) {
            case -1:
                bucket = AwsS3Uploader.bucket;
                break;
            case 0:
                uploadToQiniu(tasks, keyIndex, tokens, timestamp);
                return;
            case 1:
            case 2:
            case 3:
                bucket = QiniuServerHelper.currentServer;
                break;
            default:
                return;
        }
        uploadToS3(tasks, keyIndex, tokens, timestamp, bucket);
    }

    private void uploadToQiniu(SparseArray<QiniuUploadTask> tasks, int keyIndex, SparseArray<String> tokens, long timestamp) {
        // Tasks are rebuilt for types 1 to 3, but only types 2 and 3 are sent; type 1 stays in the
        // array so resetState finds all three.
        tasks.clear();
        int fileType = 1;
        while (fileType <= 3) {
            Logger.catchVerbose("PublicUploadTaskManager_UploadFileToQiniuManagerWithStatistics", "uploadFilesToQiniuServer index:  " + fileType);
            QiniuUploadTask qiniuUploadTask = new QiniuUploadTask(this, fileType, keyIndex, tokens.get(fileType), timestamp);
            tasks.put(fileType, qiniuUploadTask);
            if (fileType != 1) {
                uploadFile(qiniuUploadTask, qiniuUploadTask.localFile, qiniuUploadTask.token, qiniuUploadTask.remoteKey);
            }
            fileType++;
        }
    }

    private void uploadToS3(SparseArray<QiniuUploadTask> tasks, int keyIndex, SparseArray<String> tokens, long timestamp, String bucket) {
        String targetBucket = bucket;
        tasks.clear();
        ArrayList<PutObjectRequest> pendingRequests = new ArrayList<>();
        for (int fileType = 1; fileType <= 3; fileType++) {
            QiniuUploadTask qiniuUploadTask = new QiniuUploadTask(this, fileType, keyIndex, tokens.get(fileType), timestamp);
            tasks.put(fileType, qiniuUploadTask);
            if (fileType != 1) {
                // Dev builds always upload into the "overseas-test" bucket.
                if (AppConfig.isDev) {
                    targetBucket = "overseas-test";
                }
                PutObjectRequest putObjectRequest = new PutObjectRequest(targetBucket, qiniuUploadTask.remoteKey, new File(qiniuUploadTask.localFile));
                AwsProgressListener awsProgressListener = new AwsProgressListener();
                // The task is passed in three times, just as it is to the Qiniu SDK in uploadFile.
                awsProgressListener.configure(qiniuUploadTask, qiniuUploadTask, qiniuUploadTask, qiniuUploadTask.remoteKey);
                awsProgressListener.fileName = qiniuUploadTask.localFile;
                awsProgressListener.totalBytes = new File(qiniuUploadTask.localFile).length();
                putObjectRequest.setGeneralProgressListener(awsProgressListener);
                pendingRequests.add(putObjectRequest);
            }
        }
        // Requests for the image and the cover are queued together, and then the whole batch is
        // started.
        AwsS3Uploader.setPendingRequests(pendingRequests);
        AwsS3Uploader.uploadFiles("aws");
    }

    String buildFileKey(int fileType, int keyIndex, long timestamp) {
        String key = "";
        String suffix = this.fileSuffixes.get(fileType, "unknowKey");
        // Key index 0 gives "video/<deviceId>/<timestamp><suffix>"; for example, type 3 with
        // timestamp 123 yields "video/<deviceId>/123_mp_cover.jpg".
        if (keyIndex == 0) {
            key = "video/" + CaldaRenUtil.getDeviceId() + "/" + timestamp + suffix;
        } else {
            new StringBuffer(suffix).insert(suffix.indexOf("."), "-" + keyIndex);
        }
        Logger.catchVerbose("PublicUploadTaskManager_UploadFileToQiniuManagerWithStatistics", "key: " + key);
        return key;
    }

    private void publishVideo() {
        this.session.onPublishSuccess();
    }

    /**
     * Marks one type finished, and once types 2 and 3 are both finished, queues code 2 to publish.
     * Type 1 is never checked, since it is never uploaded. The statistics report is sent whenever
     * type 2 is found finished during a check.
     */
    private void onFileUploaded(int fileType) {
        SparseArray<QiniuUploadTask> tasks = this.session.tasks;
        tasks.get(fileType).finished = true;
        boolean allFinished = true;
        for (int type = 2; type <= 3; type++) {
            if (type == 2 && tasks.get(type).finished) {
                reportStatistics(tasks.get(type).remoteKey);
            }
            if (!tasks.get(type).finished) {
                allFinished = false;
                break;
            }
        }
        if (allFinished) {
            sendEmptyMessage(2);
        }
    }

    /**
     * Region 3 takes the last two characters of the server name, so "zenlabex-xx" gives "xx". The
     * name must have at least 2 characters.
     */
    public String getCountryCode() {
        // Region -1, region 1 and any unknown index report "US"; region 0 reports "CN" and region
        // 2 reports "SG".
        switch (this.region) {
            case -1:
                return "US";
            case 0:
                return "CN";
            case 1:
                return "US";
            case 2:
                return "SG";
            case 3:
                String serverName = QiniuServerHelper.currentServer;
                int length = serverName.length();
                return serverName.substring(length - 2, length);
            default:
                return "US";
        }
    }

    public void uploadFile(QiniuUploadTask qiniuUploadTask, String localFile, String token, String remoteKey) {
        // Qiniu SDK settings: uploads above 524288 bytes are chunked in 262144-byte pieces, with
        // connect timeout 15, response timeout 60, retryMax 6 and a fixed zone0.
        Configuration build = new Configuration.Builder().chunkSize(262144).putThreshhold(524288).connectTimeout(15).responseTimeout(60).retryMax(6).zone(FixedZone.zone0).build();
        // A new SDK UploadManager is made for each call. The task serves as completion handler,
        // progress handler and cancellation signal, so retries from QiniuUploadTask.complete come
        // back through here.
        new UploadManager(build).put(new File(localFile), remoteKey, token, qiniuUploadTask, new UploadOptions(null, null, false, qiniuUploadTask, qiniuUploadTask));
    }

    private void reportStatistics(String remoteKey) {
        // Codes 21213 and 21413 also report share_channel, while 21404 and 21417 report sticker,
        // group, country and URL only; any other bizType reports nothing.
        int i = this.bizType;
        if (i != 21213) {
            if (i == 21404) {
                YoyoStatisticsAgent.reportWithPairs(this.bizType, "stickerid", this.stickerId, "group", this.groupId, "country", this.country, "url", remoteKey);
                return;
            } else if (i == 21413) {
                YoyoStatisticsAgent.reportWithPairs(this.bizType, "share_channel", this.shareChannel, "stickerid", this.stickerId, "group", this.groupId, "country", this.country, "url", remoteKey);
                return;
            } else if (i != 21417) {
                return;
            } else {
                YoyoStatisticsAgent.reportWithPairs(this.bizType, "stickerid", this.stickerId, "group", this.groupId, "country", this.country, "url", remoteKey);
                return;
            }
        }
        YoyoStatisticsAgent.reportWithPairs(this.bizType, "share_channel", this.shareChannel, "stickerid", this.stickerId, "group", this.groupId, "country", this.country, "url", remoteKey);
    }

    /**
     * Calls are serialized and each sleeps 1 ms first, so consecutive calls read clock values at
     * least a millisecond apart. The clock is then formatted as a 17-digit number (a 4-digit year,
     * five 2-digit fields and 3 digits of milliseconds), which fits in a long.
     */
    public static synchronized long nextUniqueTimestamp() {
        synchronized (QiniuUploadManager.class) {
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return StringUtils.toLong(new SimpleDateFormat("yyyyMMddhhmmssSSS", Locale.CHINA).format(new Date(System.currentTimeMillis())));
        }
    }

    private int limitProgress(int fileType, int progress) {
        if (1 == fileType) {
            return progress < 99 ? progress : 99;
        }
        return -1;
    }
}
