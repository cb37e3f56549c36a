/*
 * Builds and sends a request asking the server to shorten a URL. requestShortUrl must run first.
 * It fills the shared packet with a new message id, ProtocolUtils.getDefaultSequence() as uid, the
 * URL, and a checksum block of time, random IV, device id and version signed through KernelJni.
 * fetchShortUrl then sends the serialized packet to the configured server URL through
 * DataAcquirer, maps the ack's integer result to an error code and description, logs the outcome
 * and returns the wrapper.
 */
package zenlabex.vilo.im.logic.shorturl;

import com.vallaria.protocol.IntStringMessageTwo;
import com.vallaria.protocol.ZenlabexCheckSumInfo;
import com.vallaria.protocol.ZenlabexGetShortURLReq;
import com.vallaria.yoyosang.common.jni.KernelJni;

import java.util.Random;

import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.config.UrlConfig;
import zenlabex.vilo.im.logic.publish.qiniu.BaseAckWrap;
import zenlabex.vilo.im.logic.publish.qiniu.ProtocolUtils;
import zenlabex.vilo.im.logic.publish.qiniu.QiniuServerHelper;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsCore;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.http.DataAcquirer;

public class ShortUrlRequest<T extends IntStringMessageTwo> {

  private String tag = getClass().getSimpleName();

  /**
   * 24 * 60 * 60 * 1000 = 86,400,000 ms; the product fits in an int before it is widened to long.
   */
  private final long CACHE_TTL_MILLIS = 24 * 60 * 60 * 1000;
  /**
   * One packet per instance, overwritten by each requestShortUrl call; fetchShortUrl sends
   * whatever it currently holds.
   */
  ZenlabexGetShortURLReq packet = new ZenlabexGetShortURLReq();

  public void requestShortUrl(String url) {
    int msgId = ProtocolUtils.nextId();


    ZenlabexCheckSumInfo zenlabexCheckSumInfo = new ZenlabexCheckSumInfo();
    // Time is in whole seconds. The IV comes from a Random seeded with the current millisecond, so
    // two calls in the same millisecond get the same IV.
    zenlabexCheckSumInfo.setTime((int) (System.currentTimeMillis() / 1000));
    zenlabexCheckSumInfo.setIv(new Random(System.currentTimeMillis()).nextInt());
    zenlabexCheckSumInfo.setDeviceId(CaldaRenUtil.getDeviceId());
    zenlabexCheckSumInfo.setVersion("android." + UrlConfig.version);
    // The checksum covers the sequence, message id, time, IV and a key string from
    // YoyoStatisticsCore, so the packet must carry those same values, as the following lines set.
    int cs = KernelJni.getInstance().computeCheckSum(ProtocolUtils.getDefaultSequence(),msgId,zenlabexCheckSumInfo.getTime(),zenlabexCheckSumInfo.getIv(),YoyoStatisticsCore.fetchRc4Key().getBytes());
    zenlabexCheckSumInfo.setCs(cs);
    packet.setMsgId(msgId);
    packet.setUid(ProtocolUtils.getDefaultSequence());
    packet.setChecksum(zenlabexCheckSumInfo);
    packet.setUrl(url);
  }

  /**
   * Availability is decided by BaseAckWrap.isAvailable; on success the short URL is read from the
   * ack's string value.
   */
  private void logResult(BaseAckWrap<T> wrap){
    if (wrap.isAvailable()) {
      Logger.catchVerbose(tag, "url = " + wrap.ack.getStringValue());
    } else {
      int code = wrap.getErrorCode();
      Logger.catchWarn(tag, " result error: " + code + " desc: " + wrap.getErrorDescription());
    }
  }

  public BaseAckWrap<T> fetchShortUrl() {

    // Raw BaseAckWrap type, so the ack is cast to IntStringMessageTwo below rather than typed
    // through T.
    BaseAckWrap wrap  = new DataAcquirer<BaseAckWrap>().acquire(new String[]{QiniuServerHelper.serverUrl}
      , ProtocolUtils.toBytes(packet), new BaseAckWrap<T>().setType("ZenlabexGetShortURL"),CACHE_TTL_MILLIS );
    // An int result first becomes the error code. Result 0 then overrides it to 50000 and leaves
    // the description unset, while any other result keeps its raw code and gets a description.
    // Example: result 3 gives code 3 and the URL_INVALID description.
    if (wrap.ack != null && ((IntStringMessageTwo)wrap.ack).hasIntValue()) {
      wrap.setErrorCode(((IntStringMessageTwo)wrap.ack).getIntValue());
      switch (((IntStringMessageTwo)wrap.ack).getIntValue()){
        case 0:
          wrap.setErrorCode(50000);
          break;
        case 1:
          wrap.setErrorDescription(tag + " result: ZenlabexGetShortURLAck checksum error");
          break;
        case  2:
          wrap.setErrorDescription(tag + " result: ZenlabexGetShortURLAck server error");
          break;
        case  3:
          wrap.setErrorDescription(tag + " result: ZenlabexGetShortURLAck URL_INVALID");
          break;
        case  4:
          wrap.setErrorDescription(tag + " result: ZenlabexGetShortURLAck unknown error");
          break;
        default:
          wrap.setErrorDescription(tag + " result: ZenlabexGetShortURLAck other error");
          break;
      }
    }
    logResult(wrap);
    return wrap;
  }
}
