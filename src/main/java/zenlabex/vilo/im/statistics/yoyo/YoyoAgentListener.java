/*
 * Statistics listener that passes each request to YoyoStatisticsAgent.recordStatistic, which
 * queues it for the server and reports it to Umeng.
 */
package zenlabex.vilo.im.statistics.yoyo;

import caldaren.vilo.im.statisticsmodule.StatisticsListener;
import caldaren.vilo.im.statisticsmodule.StatisticsRequest;

class YoyoAgentListener implements StatisticsListener {
    final YoyoStatisticsAgent agent;

    YoyoAgentListener(YoyoStatisticsAgent _agent) {
        agent = _agent;
    }

    @Override
    public void onRequest(StatisticsRequest request) {
        YoyoStatisticsAgent.recordStatistic(request);
    }
}
