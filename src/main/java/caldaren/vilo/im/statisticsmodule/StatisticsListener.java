/*
 * Receives every request that StatisticsAgent dispatches while it is registered.
 */
package caldaren.vilo.im.statisticsmodule;

public interface StatisticsListener {
  void onRequest(StatisticsRequest request);
}
