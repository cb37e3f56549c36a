/*
 * Singleton statistics agent that installs a listener routing each request both to the server
 * queue and to Umeng, and marks when a session starts and ends. startSession reports the click
 * event only as often as the limiter allows, opens duration 21004 and resumes the Umeng page.
 * endSession closes the same duration and pauses the page.
 */
package zenlabex.vilo.im.statistics.yoyo;

import android.content.Context;

import caldaren.vilo.im.statisticsmodule.StatisticsAgent;
import caldaren.vilo.im.statisticsmodule.StatisticsRequest;
import caldaren.vilo.im.util.ClickGate;

import zenlabex.vilo.im.statistics.umeng.UmengStatisticsAgent;

import re.vilo.framework.utils.ui.job.DatabaseExecutor;

public class YoyoStatisticsAgent extends StatisticsAgent {
    private static int intervalMs = 1000 * 20;
    /**
     * Gate built with a 20 000 ms interval and shared by every startSession call.
     */
    private static ClickGate limiter = new ClickGate(intervalMs);

    /**
     * Package-private; getInstance returns the holder's single instance.
     */
    YoyoStatisticsAgent() {
        listener = new YoyoAgentListener(this);

        UmengStatisticsAgent.initialize();
    }

    public static YoyoStatisticsAgent getInstance() {
        return YoyoStatisticsAgentHolder.instance;
    }

    protected static void recordStatistic(StatisticsRequest request) {
        YoyoStatisticsCore.postStatistic(request);
        UmengStatisticsAgent.reportEvent(request);
    }

    public static void startSession(Context context) {
        if (limiter.allow()) {
            DatabaseExecutor.execute(
                new ClickStatisticJob(),
                "YOYO_AGENT_CLICK_21002_job");
        }
        beginDuration(21004, null);
        UmengStatisticsAgent.onPageResume(context);

    }

    public static void endSession(Context context) {
        endDuration(21004, null);
        UmengStatisticsAgent.onPagePause(context);
    }

    public static void stopProcess(Context context) {
        UmengStatisticsAgent.onProcessKill(context);
    }
}
