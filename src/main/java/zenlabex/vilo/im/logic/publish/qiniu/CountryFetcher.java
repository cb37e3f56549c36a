/*
 * Requests the client's country from QiniuServerHelper.serverUrl. sendRequest fills the shared
 * request with a fresh message id and a checksum block; fetchCountry serializes that request,
 * sends it through DataAcquirer with a one-day cache time, maps the ack's int result onto the
 * wrapper's error code and description, and logs the outcome. Call sendRequest before
 * fetchCountry, otherwise the request goes out without id or checksum.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import com.vallaria.protocol.IntStrStrMessage;
import com.vallaria.protocol.ZenlabexCheckSumInfo;
import com.vallaria.protocol.ZenlabexGetCountryReq;
import com.vallaria.yoyosang.common.jni.KernelJni;

import java.util.Random;

import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.config.UrlConfig;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsCore;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.http.DataAcquirer;

public class CountryFetcher<T extends IntStrStrMessage> {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the int product fits before widening to long.
     */
    private final long cacheDuration = 24 * 60 * 60 * 1000;

    private String tag = getClass().getSimpleName();
    ZenlabexGetCountryReq request;

    public CountryFetcher() {
        request = new ZenlabexGetCountryReq();
    }

    public void sendRequest() {
        int id = ProtocolUtils.nextId();

        ZenlabexCheckSumInfo zenlabexCheckSumInfo = new ZenlabexCheckSumInfo();
        // Whole seconds since the epoch, the same value fed to computeCheckSum below.
        zenlabexCheckSumInfo.setTime((int) (System.currentTimeMillis() / 1000));
        zenlabexCheckSumInfo.setIv(new Random(System.currentTimeMillis()).nextInt());
        zenlabexCheckSumInfo.setDeviceId(CaldaRenUtil.getDeviceId());
        zenlabexCheckSumInfo.setVersion("android." + UrlConfig.version);
        // computeCheckSum combines sequence 0, the message id, time and iv with the bytes from
        // fetchRc4Key, so time and iv must be set before this call.
        int cs = KernelJni.getInstance().computeCheckSum(
                ProtocolUtils.getDefaultSequence(),
                id,
                zenlabexCheckSumInfo.getTime(),
                zenlabexCheckSumInfo.getIv(),
                YoyoStatisticsCore.fetchRc4Key().getBytes());
        zenlabexCheckSumInfo.setCs(cs);

        request.setMsgId(id);
        request.setUid(ProtocolUtils.getDefaultSequence());
        request.setChecksum(zenlabexCheckSumInfo);

    }
    
    private void logResult( BaseAckWrap<T> wrap){
        if (wrap.isAvailable()) {
            Logger.catchVerbose(tag,
                    "code = " + wrap.ack.getFirstString() + " name = " + wrap.ack.getSecondString());
        } else {
            wrap.getErrorCode();
            Logger.catchWarn(tag, " result error: " + wrap.getErrorCode() + " desc: "
                    + wrap.getErrorDescription());
        }
    }

    public BaseAckWrap<T> fetchCountry() {

        BaseAckWrap<T> countryWrap = null;

        String url[] = new String[1];
        url[0] = QiniuServerHelper.serverUrl;

        DataAcquirer<BaseAckWrap> client = new DataAcquirer<BaseAckWrap>();
        countryWrap = (BaseAckWrap<T>) client.acquire(url, ProtocolUtils.toBytes(request),
                new BaseAckWrap<>().setType("ZenlabexGetCountry"), cacheDuration);

        // Only an ack carrying an int value rewrites the result: the int becomes the error code,
        // except 1, which is replaced by 50000; 0, 2, 3 and any other value each get a matching
        // description.
        if (countryWrap.ack != null && countryWrap.ack.hasIntValue()) {
            countryWrap.setErrorCode(countryWrap.ack.getIntValue());
            switch (countryWrap.ack.getIntValue()) {
                case 0:
                    countryWrap.setErrorDescription(tag +" result: ZenlabexGetCountryAck checksum error");
                    break;
                case 1:
                    countryWrap.setErrorCode(50000);
                    break;
                case 2:
                    countryWrap.setErrorDescription(tag +" result: ZenlabexGetCountryAck server error");
                    break;
                case 3:
                    countryWrap.setErrorDescription(tag +" result: ZenlabexGetCountryAck unknown error");
                    break;
                 default:
                     countryWrap.setErrorDescription(tag +" result: ZenlabexGetCountryAck other error");
                     break;
            }            
        }
        logResult(countryWrap);

        return countryWrap;
    }

}
