/*
 * Builds StatisticsRequest objects for event codes and hands them to one static listener, or logs
 * an error when no listener is set. The report methods send at once. beginDuration and endDuration
 * pair up by event code through pendingEvents, which holds a timer and the caller's values between
 * the two calls. All state is static and shared by every caller.
 */
package caldaren.vilo.im.statisticsmodule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import re.vilo.framework.logging.Logger;

public class StatisticsAgent {
  protected static String agentTag = "BaseStatisticsAgent";

  /**
   * Nothing in this class assigns it; while it is null, each request is logged as an error and
   * dropped.
   */
  protected static StatisticsListener listener; //代理事件监听

  private static String durationKey = "duration";
  private static String respTimeKey = "resp_time";
  /**
   * Maps an event code to the map from beginDuration, which holds a DurationTimer under the
   * duration key until endDuration replaces it.
   */
  private static ConcurrentHashMap<Integer, Object> pendingEvents = new ConcurrentHashMap();

  protected static void dispatchRequest(StatisticsRequest request) {
    if (listener != null)
      listener.onRequest(request);
    else
      Logger.catchError(agentTag, "error, BaseStatisticsAgent addRequest, cmd:" + request.cmd);
  }

  public static void report(int event) {
    StatisticsRequest request = new StatisticsRequest();
    request.cmd = event;
    dispatchRequest(request);
  }

  public static void reportWithParams(int event, HashMap<String, String> params) {
    StatisticsRequest request = new StatisticsRequest();
    request.cmd = event;
    request.params = StatisticsRequest.toQueryString(params);
    request.extraParams = params;
    dispatchRequest(request);
  }

  /**
   * Arguments alternate key and value: reportWithPairs(7, "a", "1", "b", "2") sends {a=1, b=2}. An
   * odd count throws ArrayIndexOutOfBoundsException at the last key.
   */
  public static void reportWithPairs(int event, String... pair) {
    HashMap<String, String> params = new HashMap();
    for (int i = 0; i < pair.length; i += 2) {
      params.put(pair[i], pair[i + 1]);
    }

    StatisticsRequest request = new StatisticsRequest();
    request.cmd = event;
    request.extraParams = params;
    request.params = StatisticsRequest.toQueryString(params);
    dispatchRequest(request);
  }

  public static void beginDuration(int event, HashMap<String, Object> params) {
    // A second begin for the same event discards the earlier timer and values. The caller's own
    // map is stored and gains the duration key.
    pendingEvents.remove(event);

    if (params == null) {
      params = new HashMap();
    }
    params.put(durationKey, new DurationTimer());
    pendingEvents.put(event, params);
  }

  public static void endDuration(int event, HashMap<String, String> params) {
    StatisticsRequest request = new StatisticsRequest();
    Object temp = pendingEvents.get(event);
    // Without a matching beginDuration, nothing is dispatched; only a verbose log is written.
    if (temp != null) {
      HashMap<String, Object> item = (HashMap<String, Object>) temp;
      DurationTimer timer = (DurationTimer) item.get(durationKey);
      // The timer is swapped for whole elapsed seconds, so 2.9 s is reported as 2.
      item.put(durationKey, timer.elapsedSeconds());
      Logger.catchVerbose(agentTag, 
              "statistic_basic_end_duration_event cmd: " + event + "  params: " + item.toString());
      request.cmd = event;

      request.params = StatisticsRequest.toObjectQueryString(item);
      request.params += StatisticsRequest.toQueryString(params);

      HashMap<String, String> stringItem = new HashMap();
      stringItem.put(durationKey, item.get(durationKey) + "");
      if (item != null) {
        for (Map.Entry<String,Object> entry : item.entrySet()) {
          stringItem.put(entry.getKey(), entry.getValue() + "");
        }
      }
      // Caller params are copied last and override stored keys of the same name.
      if (params != null) stringItem.putAll(params);
      request.extraParams = stringItem;
      dispatchRequest(request);
      pendingEvents.remove(event);
    }
    else {
      Logger.catchVerbose(agentTag, "statistic_basic_end_duration_event cmd: " + event + " parms is null");
    }

  }
}
