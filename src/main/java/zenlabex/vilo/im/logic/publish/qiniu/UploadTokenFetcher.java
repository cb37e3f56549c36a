/*
 * Obtains the upload tokens and the shared id for one publish and owns the map of UploadFile tasks
 * that the manager fills and cancels. Zone 0 asks the server for one token reused for every type;
 * other zones use a placeholder token and a locally generated id. onTokenReady ends the flow by
 * posting MSG_HANDLE_OK_MATERIALS_PUBLISHED with that id.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import android.util.SparseArray;

import com.vallaria.protocol.ZenlabexGetQiniuUploadTokenAck;

import java.util.Objects;

import re.vilo.framework.logging.Logger;

class UploadTokenFetcher {
    final UploadTaskManager owner;
    public SparseArray<String> tokens;
    /**
     * Used as the key stem for file keys and reported as the video id.
     */
    public long tokenExpiry;
    public SparseArray<UploadFile> tasks;
    UploadTokenFetcher(UploadTaskManager owner) {
        this.owner = owner;
        this.tokens = new SparseArray<>();
        this.tasks = new SparseArray<>();
    }

    public boolean fetchToken() {
        if (owner.zone != 0) {
            // Bucket uploads need no server token, so the id comes from generateUniqueId.
            tokenExpiry = UploadTaskManager.generateUniqueId();
            for (int i = owner.startKey; i <= UploadFile.KEY_TYPE_COVER; i++) {
                tokens.put(i, "AWS_TOKEN");
            }
            return true;
        }
        QiniuTokenRequest<ZenlabexGetQiniuUploadTokenAck> qiniuTokenRequest = new QiniuTokenRequest<ZenlabexGetQiniuUploadTokenAck>(Objects.requireNonNull(owner.config));
        qiniuTokenRequest.prepareRequest();
        BaseAckWrap<ZenlabexGetQiniuUploadTokenAck> wrap = qiniuTokenRequest.requestUploadToken();
        if (wrap.isAvailable()) {
            // Each failure posts MSG_HANDLE_TOKEN_ERROR with the wrapper's code as arg1 before
            // returning false.
            if (!wrap.ack.hasLongValue()) {
                wrap.setErrorDescription("getQinniuUploadToken_ vid false");
                owner.sendMessageWithObject(UploadTaskManager.MSG_HANDLE_TOKEN_ERROR,
                        wrap.getErrorCode(), 0, wrap.getErrorDescription());
                return false;
            }
            tokenExpiry = wrap.ack.getLongValue();
            if (!wrap.ack.hasStringValue()) {
                wrap.setErrorDescription("getQinniuUploadToken_ token false");
                owner.sendMessageWithObject(UploadTaskManager.MSG_HANDLE_TOKEN_ERROR,
                        wrap.getErrorCode(), 0, wrap.getErrorDescription());
                return false;
            }
            // One string token is shared by every type from startKey to cover.
            for (int i = owner.startKey; i <= UploadFile.KEY_TYPE_COVER ; i++) {
                tokens.put(i, wrap.ack.getStringValue());
            }
            return true;
        } else {
            owner.sendMessageWithObject(UploadTaskManager.MSG_HANDLE_TOKEN_ERROR, wrap.getErrorCode(), 0,
                    "GetQiniuUploadTokenAck_" + wrap.getErrorDescription());
            return false;
        }

    }

    final boolean onTokenReady() {
        Logger.catchWarn(UploadTaskManager.TAG, "publishQiniuVideoReqToYoyo succ");
        // tokenExpiry is autoboxed to Long here and unboxed by the handler as the video id.
        owner.sendMessageWithObject(UploadTaskManager.MSG_HANDLE_OK_MATERIALS_PUBLISHED, 0, 0, tokenExpiry);
        return true;
    }
}
