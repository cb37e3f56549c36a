/*
 * Builds and sends the request for a Qiniu upload token. prepareRequest must run before
 * requestUploadToken, since it fills in the message id, uid and checksum block that
 * requestUploadToken serializes and posts to QiniuServerHelper.serverUrl. The reply comes back
 * wrapped in a BaseAckWrap whose ack carries an int status, a long value and a token string. The
 * status is turned into an error code and a description, and the result is logged before it is
 * returned.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import com.vallaria.protocol.IntLongStringMessage;
import com.vallaria.protocol.ZenlabexCheckSumInfo;
import com.vallaria.protocol.ZenlabexGetQiniuUploadTokenReq;
import com.vallaria.yoyosang.common.jni.KernelJni;

import java.util.Random;

import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.config.UrlConfig;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsCore;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.http.DataAcquirer;

public class QiniuTokenRequest<T extends IntLongStringMessage> {
    private final long baseTime;
    private String logTag;
    ZenlabexGetQiniuUploadTokenReq request;
    final QiniuServerHelper serverHelper;

    public QiniuTokenRequest(QiniuServerHelper qiniuServerHelper) {
        this.serverHelper = qiniuServerHelper;
        this.logTag = getClass().getSimpleName();
        this.baseTime = 0L;
        this.request = new ZenlabexGetQiniuUploadTokenReq();
    }

    public void prepareRequest() {
        int nextId = ProtocolUtils.nextId();
        ZenlabexCheckSumInfo phlimCheckSuminfo = new ZenlabexCheckSumInfo();
        // The time is in Unix seconds and the IV is a random int seeded from the current
        // milliseconds. Both are read back from the info object when the checksum is computed, so
        // the checksum matches the fields that are sent.
        phlimCheckSuminfo.setTime((int) (System.currentTimeMillis() / 1000));
        phlimCheckSuminfo.setIv(new Random(System.currentTimeMillis()).nextInt());
        phlimCheckSuminfo.setDeviceId(CaldaRenUtil.getDeviceId());
        phlimCheckSuminfo.setVersion("android." + UrlConfig.version);
        // The native checksum covers the uid sequence, this message id, the time, the IV and the
        // bytes of the key from YoyoStatisticsCore.fetchRc4Key.
        phlimCheckSuminfo.setCs(KernelJni.getInstance().computeCheckSum(ProtocolUtils.getDefaultSequence(), nextId, phlimCheckSuminfo.getTime(), phlimCheckSuminfo.getIv(), YoyoStatisticsCore.fetchRc4Key().getBytes()));
        this.request.setMsgId(nextId);
        this.request.setUid(ProtocolUtils.getDefaultSequence());
        this.request.setChecksum(phlimCheckSuminfo);
    }

    /**
     * Logs the vid and token when the wrapper is available; otherwise it logs the error code and
     * description.
     */
    private void logResult(BaseAckWrap<T> baseAckWrap) {
        if (baseAckWrap.isAvailable()) {
            Logger.catchVerbose(this.logTag, "vid = " + baseAckWrap.ack.getLongValue() + " token = " + baseAckWrap.ack.getStringValue());
            return;
        }
        baseAckWrap.getErrorCode();
        Logger.catchWarn(this.logTag, " result error: " + baseAckWrap.getErrorCode() + " desc: " + baseAckWrap.getErrorDescription());
    }

    public BaseAckWrap<T> requestUploadToken() {
        DataAcquirer<BaseAckWrap> requester = new DataAcquirer<BaseAckWrap>();
        BaseAckWrap<T> baseAckWrap = (BaseAckWrap<T>) requester.acquire(new String[]{QiniuServerHelper.serverUrl}, ProtocolUtils.toBytes(this.request), new BaseAckWrap().setType("ZenlabexGetQiniuUploadTokenReq"), 0L);
        // Only replies that carry an int status are rewritten. The status first becomes the error
        // code; status 0 is then replaced by code 50000 with no description, while statuses 1 to 3
        // and any other value each get a matching description.
        if (baseAckWrap.ack != null && ((IntLongStringMessage) baseAckWrap.ack).hasIntValue()) {
            baseAckWrap.setErrorCode(((IntLongStringMessage) baseAckWrap.ack).getIntValue());
            switch (((IntLongStringMessage) baseAckWrap.ack).getIntValue()) {
                case 0:
                    baseAckWrap.setErrorCode(50000);
                    break;
                case 1:
                    baseAckWrap.setErrorDescription(this.logTag + " result: GetQiniuUploadTokenAck unknown error");
                    break;
                case 2:
                    baseAckWrap.setErrorDescription(this.logTag + " result: GetQiniuUploadTokenAck server error");
                    break;
                case 3:
                    baseAckWrap.setErrorDescription(this.logTag + " result: GetQiniuUploadTokenAck checksum error");
                    break;
                default:
                    baseAckWrap.setErrorDescription(this.logTag + " result: GetQiniuUploadTokenAck other error");
                    break;
            }
        }
        logResult(baseAckWrap);
        return baseAckWrap;
    }
}
