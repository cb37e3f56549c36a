/*
 * Per-file upload handle that the Qiniu SDK calls back as its completion handler, progress handler
 * and cancellation signal. The constructor takes the local path and remote key from the manager.
 * complete turns each SDK result into an action on the manager: message 8 when a file is done, a
 * retry through uploadFile, or message 1 on final failure.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import org.json.JSONObject;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.DatabaseExecutor;

public class QiniuUploadTask implements UpCancellationSignal, UpCompletionHandler, UpProgressHandler {
    private boolean cancelled;
    public boolean finished;
    public int fileType;
    public String localFile;
    public int keyIndex;
    /**
     * Retries allowed after a failed upload: 1 for types 2 and 3, and 0 for type 1.
     */
    public int maxRetries;
    final QiniuUploadManager manager;
    public String remoteKey;
    private int retryCount;
    public String token;

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    public QiniuUploadTask(QiniuUploadManager qiniuUploadManager, int fileType, int keyIndex, String token, long timestamp) {
        this.manager = qiniuUploadManager;
        this.maxRetries = 1;
        this.retryCount = 0;
        this.finished = false;
        this.cancelled = false;
        this.fileType = fileType;
        this.keyIndex = keyIndex;
        this.token = token;
        // Type 1 gets no local file; types 2 and 3 read the manager's image and cover paths, so
        // startUpload must already have set them.
        int type = this.fileType;
        if (type == 1) {
            this.maxRetries = 0;
        } else if (type == 2) {
            this.localFile = qiniuUploadManager.imagePath;
        } else if (type == 3) {
            this.localFile = qiniuUploadManager.coverPath;
        }
        this.remoteKey = qiniuUploadManager.buildFileKey(this.fileType, this.keyIndex, timestamp);
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
        if (responseInfo.isOK()) {
            Logger.catchDebug("PublicUploadTaskManager_UploadFileToQiniuManagerWithStatistics", this.remoteKey + " upload succ " + responseInfo.toString());
            String fileUrl = this.manager.baseUrl + key;
            // Only a region-0 image (type 2) goes through QiniuImageCheckTask, which then reports
            // back to the manager itself; every other success sends 8 right away.
            if (this.fileType != 2 || this.manager.region != 0) {
                this.manager.sendMessage(8, this.fileType, 0);
            } else {
                DatabaseExecutor.execute(new QiniuImageCheckTask(this, fileUrl), "check_image");
            }
            Logger.catchVerbose("PublicUploadTaskManager_UploadFileToQiniuManagerWithStatistics", "Urls: " + fileUrl + this.remoteKey);
            return;
        }
        // The counter is read before it is incremented. The first failure sees 0 < 1 and
        // re-uploads; the second sees 1 and fails. Failures whose reqId is "aws upload" are never
        // retried.
        int i = this.retryCount;
        this.retryCount = i + 1;
        if (i < this.maxRetries && !responseInfo.reqId.equalsIgnoreCase("aws upload")) {
            this.manager.uploadFile(this, this.localFile, this.token, this.remoteKey);
            return;
        }
        Logger.catchError("PublicUploadTaskManager_UploadFileToQiniuManagerWithStatistics", this.remoteKey + " upload failed " + responseInfo.toString());
        String errorText = key + " " + responseInfo.error;
        this.manager.sendMessageWithObject(1, -910, 0, key + "___" + errorText);
    }

    @Override
    public void progress(String key, double percent) {
        // Only type 1 reports progress, scaled to 0-100; for example, 0.42 sends 42.
        if (this.fileType == 1) {
            this.manager.sendMessage(7, this.fileType, (int) (percent * 100.0d));
        }
    }
}
