/*
 * Holds one upload's tokens, per-type tasks and timestamp. fetchUploadToken fills in the tokens
 * and timestamp for the chosen region, and onPublishSuccess hands the timestamp back to the
 * manager as the video id in message 4.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import android.util.SparseArray;

import com.vallaria.protocol.IntLongStringMessage;

import java.util.Objects;

import re.vilo.framework.logging.Logger;

class UploadSession {
    /**
     * Keyed by file type 1 to 3; all three entries hold the same token.
     */
    public SparseArray<String> tokens;
    public SparseArray<QiniuUploadTask> tasks;
    /**
     * Goes into every remote key and later becomes the video id.
     */
    public long timestamp;
    final QiniuUploadManager uploadManager;

    UploadSession(QiniuUploadManager qiniuUploadManager) {
        this.uploadManager = qiniuUploadManager;
        this.tokens = new SparseArray<>();
        this.tasks = new SparseArray<>();
    }

    public boolean fetchUploadToken() {
        // Non-Qiniu regions need no server call: they use a locally made unique timestamp and a
        // placeholder token for each type.
        if (this.uploadManager.region != 0) {
            this.timestamp = QiniuUploadManager.nextUniqueTimestamp();
            for (int i = 1; i <= 3; i++) {
                this.tokens.put(i, "AWS_TOKEN");
            }
            return true;
        }
        QiniuTokenRequest qiniuTokenRequest = new QiniuTokenRequest<>(Objects.requireNonNull(this.uploadManager.serverHelper));
        qiniuTokenRequest.prepareRequest();
        BaseAckWrap requestUploadToken = qiniuTokenRequest.requestUploadToken();
        if (requestUploadToken.isAvailable()) {
            if (!((IntLongStringMessage) requestUploadToken.ack).hasLongValue()) {
                requestUploadToken.setErrorDescription("getQinniuUploadToken_ vid false");
                // Each failure path posts code 1 before returning false, so the manager reports
                // the failure and resets.
                this.uploadManager.sendMessageWithObject(1, requestUploadToken.getErrorCode(), 0, requestUploadToken.getErrorDescription());
                return false;
            }
            // The ack's long value becomes the timestamp, and its string becomes the token shared
            // by all types.
            this.timestamp = ((IntLongStringMessage) requestUploadToken.ack).getLongValue();
            if (!((IntLongStringMessage) requestUploadToken.ack).hasStringValue()) {
                requestUploadToken.setErrorDescription("getQinniuUploadToken_ token false");
                this.uploadManager.sendMessageWithObject(1, requestUploadToken.getErrorCode(), 0, requestUploadToken.getErrorDescription());
                return false;
            }
            for (int i = 1; i <= 3; i++) {
                this.tokens.put(i, ((IntLongStringMessage) requestUploadToken.ack).getStringValue());
            }
            return true;
        }
        this.uploadManager.sendMessageWithObject(1, requestUploadToken.getErrorCode(), 0, "GetQiniuUploadTokenAck_" + requestUploadToken.getErrorDescription());
        return false;
    }

    final boolean onPublishSuccess() {
        Logger.catchWarn("PublicUploadTaskManager_UploadFileToQiniuManagerWithStatistics", "publishQiniuVideoReqToYoyo succ");
        // Code 4 expects a Long in obj; the handler unboxes it into the event's video id.
        this.uploadManager.sendMessageWithObject(4, 0, 0, Long.valueOf(this.timestamp));
        return true;
    }
}
