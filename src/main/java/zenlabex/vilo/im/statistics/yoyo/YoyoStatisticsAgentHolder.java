/*
 * Holds the single agent, created when this class first loads.
 */
package zenlabex.vilo.im.statistics.yoyo;

class YoyoStatisticsAgentHolder {
    static final YoyoStatisticsAgent instance = new YoyoStatisticsAgent();
}
