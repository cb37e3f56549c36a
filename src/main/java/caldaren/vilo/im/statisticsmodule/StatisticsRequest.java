/*
 * Carries one statistics event: a random id, the creation time, the event code, many optional
 * typed fields, and free-form params. toParamMap turns a request into a key-value map and
 * toUrlQuery turns it into an &-separated query string; both copy only the fields
 * CaldaRenUtil.isValid accepts, and they use different key names for some fields. toQueryString,
 * toObjectQueryString and urlEncode build the encoded params text that StatisticsAgent stores in
 * each request.
 */
package caldaren.vilo.im.statisticsmodule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.logging.Logger;

public class StatisticsRequest {
  private static final Random RANDOM = new Random();
  /**
   * The queued statistic's id; one shared generator gives requests made in the same millisecond
   * different ids.
   */
  public int randomId = randomInt();
  /**
   * Creation time in seconds with a millisecond fraction; for example, 1500 ms gives 1.5.
   */
  public double timestampSeconds = currentTimeSeconds();
  /**
   * Event code; it stays -1 unless StatisticsAgent or a caller sets it.
   */
  public int cmd = -1;
  /**
   * Each String field starts at this same constant and the numeric fields start at -1; whether
   * those starting values are sent depends on CaldaRenUtil.isValid.
   */
  public String agent = "+T-23==53-X7-+YuRG";
  public int duration = -1;
  public String type = "+T-23==53-X7-+YuRG";
  public Boolean isNew = null;
  public String camera = "+T-23==53-X7-+YuRG";
  public int shotDuration = -1;
  public int editDuration = -1;
  public int trackCount = -1;
  public int stickerId = -1;
  public String stickerArg = "+T-23==53-X7-+YuRG";
  public String text = "+T-23==53-X7-+YuRG";
  public Boolean track = null;
  public long oid = -1;
  public int shareChannel = -1;
  public int groupId = -1;
  public String startValue = "+T-23==53-X7-+YuRG";
  public String page = "+T-23==53-X7-+YuRG";
  public int seq = -1;
  public String advertId = "+T-23==53-X7-+YuRG";
  public String msg = "+T-23==53-X7-+YuRG";
  public String topic = "+T-23==53-X7-+YuRG";
  public String source = "+T-23==53-X7-+YuRG";
  public String umengToken = "+T-23==53-X7-+YuRG";
  public String alias = "+T-23==53-X7-+YuRG";
  public String aliasType = "+T-23==53-X7-+YuRG";




  public String others = "+T-23==53-X7-+YuRG";

    public long vid = -1;
    public float viewCount = -1;

    /**
     * Already-encoded query text that toUrlQuery appends unchanged at its end; StatisticsAgent
     * fills it with &-prefixed pairs.
     */
    public String params = "";
    /**
     * When StatisticsAgent builds the request, this holds the same values as params without
     * encoding; toParamMap copies it over the typed fields.
     */
    public HashMap<String, String> extraParams = null;

  private int randomInt() {
    return RANDOM.nextInt();
  }

  private double currentTimeSeconds() {
    return System.currentTimeMillis() * 1.0 / 1000.0;
  }

  /**
   * Each entry becomes &key=value encoded by urlEncode, so {a=x y} gives "&a=x%20y". Order follows
   * HashMap iteration, and a null or empty map gives an empty string.
   */
  public static String toQueryString(HashMap<String, String> params) {
      if (null == params || params.size() == 0)
          return "";
      StringBuilder urlValue = new StringBuilder();
      for (Map.Entry<String, String> entry : params.entrySet()) {
          urlValue.append("&");
          urlValue.append(urlEncode(entry.getKey()));
          urlValue.append("=");
          urlValue.append(urlEncode(entry.getValue()));
      }
      return urlValue.toString();
  }

  /**
   * Works like toQueryString but calls toString on each value, such as the Long duration that
   * endDuration stores.
   */
  public static String toObjectQueryString(HashMap<String, Object> params) {
    if (null == params || params.size() == 0)
      return "";
    StringBuilder urlValue = new StringBuilder();
    for(Map.Entry<String, Object> entry : params.entrySet()) {
      urlValue.append("&");
      urlValue.append(urlEncode(entry.getKey()));
      urlValue.append("=");
      urlValue.append(urlEncode(entry.getValue().toString()));
    }
    return urlValue.toString();
  }

  /**
   * URLEncoder form-encodes first, then the loop rewrites the result into percent-encoding: *
   * becomes %2A, + becomes %20 and %7E becomes ~. For "a b*~", URLEncoder gives "a+b*%7E" and the
   * result is "a%20b%2A~".
   */
  public static String urlEncode(String url){
    try{
      url = URLEncoder.encode(url, "UTF-8");
    }catch (UnsupportedEncodingException e){}

    StringBuilder urlValue = new StringBuilder(url.length());
    for(int i=0; i<url.length(); i++){
      char ch = url.charAt(i);
      if(ch == '*'){
        urlValue.append("%2A");
      }else if(ch == '+'){
        urlValue.append("%20");
      }else if(ch == '%' && (i+1)<url.length() && 
      url.charAt(i+1) == '7' && url.charAt(i+2) == 'E'){
        urlValue.append('~');
        // Skips the two hex digits of %7E that the appended ~ replaces.
        i+=2;
      }else{
        urlValue.append(ch);
      }
    }
    return urlValue.toString();
  }

  /**
   * Adds each typed field as text under keys such as isNew, shotduration and groupid, but only
   * when isValid accepts its value. Any exception is logged and the map built so far is returned.
   */
  public static HashMap<String, String> toParamMap(StatisticsRequest request) {
    HashMap<String, String> params = new HashMap();

    try {
      // The (Object) cast selects the isValid(Object) overload for String fields here and below.
      if (CaldaRenUtil.isValid((Object) request.agent))
        params.put("agent", request.agent);

      if (CaldaRenUtil.isValid(request.duration))
        params.put("duration", request.duration + "");

      if (CaldaRenUtil.isValid((Object) request.type))
        params.put("type", request.type);

      if (CaldaRenUtil.isValid((Object) request.camera))
        params.put("camera", request.camera);

      if (CaldaRenUtil.isValid(request.isNew))
        params.put("isNew", request.isNew + "");

      if (CaldaRenUtil.isValid(request.shotDuration))
        params.put("shotduration", request.shotDuration + "");

      if (CaldaRenUtil.isValid(request.editDuration))
        params.put("editduration", request.editDuration + "");

      if (CaldaRenUtil.isValid(request.trackCount))
        params.put("trackCount", request.trackCount + "");

      if (CaldaRenUtil.isValid(request.stickerId))
        params.put("stickerid", request.stickerId + "");

      if (CaldaRenUtil.isValid((Object) request.stickerArg))
        params.put("stickerarg", request.stickerArg);

      if (CaldaRenUtil.isValid((Object) request.text))
        params.put("text", request.text);

      if (CaldaRenUtil.isValid(request.track))
        params.put("track", request.track + "");

      if (CaldaRenUtil.isValid(request.oid))
        params.put("oid", request.oid + "");


      if (CaldaRenUtil.isValid(request.shareChannel))
        params.put("shareChannel", request.shareChannel + "");

      if (CaldaRenUtil.isValid(request.groupId))
        params.put("groupid", request.groupId + "");

      if (CaldaRenUtil.isValid((Object) request.startValue))
        params.put("startValue", request.startValue);

      if (CaldaRenUtil.isValid((Object) request.others))
        params.put("others", request.others);





        if (CaldaRenUtil.isValid((Object) request.umengToken))
            params.put("umengToken", request.umengToken);

        if (CaldaRenUtil.isValid((Object) request.aliasType))
            params.put("aliasType", request.aliasType);


        if (CaldaRenUtil.isValid(request.vid))
            params.put("vid", request.vid + "");
        if (CaldaRenUtil.isValid(request.viewCount))
            params.put("viewcount", request.viewCount + "");

                if (CaldaRenUtil.isValid((Object) request.page))
            params.put("page", request.page);


        if (CaldaRenUtil.isValid(request.seq))
            params.put("seq", request.seq + "");

        if (CaldaRenUtil.isValid((Object) request.advertId))
            params.put("advertid", request.advertId);

        if (CaldaRenUtil.isValid((Object) request.msg))
            params.put("msg", request.msg);

        if (CaldaRenUtil.isValid((Object) request.topic))
            params.put("topic", request.topic);

        if (CaldaRenUtil.isValid((Object) request.source))
            params.put("source", request.source);

      // extraParams is copied last, so its keys override typed fields of the same name; a null
      // value becomes the text null.
      if (request.extraParams != null) {
        for (Map.Entry<String, String> entry : request.extraParams.entrySet()) {
          params.put(entry.getKey(), entry.getValue() + "");
        }
      }



    }
    catch (Exception e) {
      Logger.catchErrorWithThrowable("UMengStatisticsAgent", "getRequestHashMapObject: ", e);
    }

    return params;
  }

  /**
   * Appends &key=value for each accepted field, using some key names that differ from toParamMap,
   * such as new, share_channel, start and umeng_token. vid, viewCount and seq are appended without
   * urlEncode.
   */
  public static String toUrlQuery(StatisticsRequest request) {
    String query = "";

    if (CaldaRenUtil.isValid((Object) request.agent))
      query += ("&agent=" + StatisticsRequest.urlEncode(request.agent + ""));

    if (CaldaRenUtil.isValid(request.duration))
      query += ("&duration=" + StatisticsRequest.urlEncode(request.duration + ""));

    if (CaldaRenUtil.isValid((Object) request.type))
      query += ("&type=" + StatisticsRequest.urlEncode(request.type + ""));

    if (CaldaRenUtil.isValid((Object) request.camera))
      query += ("&camera=" + StatisticsRequest.urlEncode(request.camera + ""));

    // A Boolean prints as new=true or new=false.
    if (CaldaRenUtil.isValid(request.isNew))
      query += ("&new=" + StatisticsRequest.urlEncode(request.isNew + ""));

    if (CaldaRenUtil.isValid(request.shotDuration))
      query += ("&shotduration=" + StatisticsRequest.urlEncode(request.shotDuration + ""));

    if (CaldaRenUtil.isValid(request.editDuration))
      query += ("&editduration=" + StatisticsRequest.urlEncode(request.editDuration + ""));

    if (CaldaRenUtil.isValid(request.trackCount))
      query += ("&trackcount=" + StatisticsRequest.urlEncode(request.trackCount + ""));

    if (CaldaRenUtil.isValid(request.stickerId))
      query += ("&stickerid=" + StatisticsRequest.urlEncode(request.stickerId + ""));

    if (CaldaRenUtil.isValid((Object) request.stickerArg))
      query += ("&stickerarg=" + StatisticsRequest.urlEncode(request.stickerArg + ""));

    if (CaldaRenUtil.isValid((Object) request.text))
      query += ("&text=" + StatisticsRequest.urlEncode(request.text));

    if (CaldaRenUtil.isValid(request.track))
      query += ("&track=" + StatisticsRequest.urlEncode(request.track + ""));

    if (CaldaRenUtil.isValid(request.oid))
      query += ("&oid=" + StatisticsRequest.urlEncode(request.oid + ""));


    if (CaldaRenUtil.isValid(request.shareChannel))
      query += ("&share_channel=" + StatisticsRequest.urlEncode(request.shareChannel + ""));

    if (CaldaRenUtil.isValid(request.groupId))
      query += ("&groupid=" + StatisticsRequest.urlEncode(request.groupId + ""));

    if (CaldaRenUtil.isValid((Object) request.startValue))
      query += ("&start=" + StatisticsRequest.urlEncode(request.startValue));


    if (CaldaRenUtil.isValid((Object) request.others))
      query += ("&others=" + StatisticsRequest.urlEncode(request.others));


    if (CaldaRenUtil.isValid((Object) request.umengToken))
        query += ("&umeng_token=" + StatisticsRequest.urlEncode(request.umengToken));

    if (CaldaRenUtil.isValid((Object) request.aliasType))
        query += ("&alias_type=" + StatisticsRequest.urlEncode(request.aliasType));


    if (CaldaRenUtil.isValid(request.vid))
        query += ("&vid=" + request.vid);

    // A float prints with a decimal point, so 12 becomes viewcount=12.0.
    if (CaldaRenUtil.isValid(request.viewCount))
        query += ("&viewcount=" + request.viewCount);


        if (CaldaRenUtil.isValid((Object) request.page))
        query += ("&page=" + StatisticsRequest.urlEncode(request.page));


    if (CaldaRenUtil.isValid(request.seq))
        query += ("&seq=" + request.seq);

    if (CaldaRenUtil.isValid((Object) request.advertId))
        query += ("&advertid=" + StatisticsRequest.urlEncode(request.advertId));

    if (CaldaRenUtil.isValid((Object) request.msg))
        query += ("&msg=" + StatisticsRequest.urlEncode(request.msg));

    if (CaldaRenUtil.isValid((Object) request.topic))
        query += ("&topic=" + StatisticsRequest.urlEncode(request.topic));

    if (CaldaRenUtil.isValid((Object) request.source))
        query += ("&source=" + StatisticsRequest.urlEncode(request.source));

    // params is appended without encoding because toQueryString already encoded it; extraParams is
    // not used in this method.
    query += request.params;

    return query;
  }

}
