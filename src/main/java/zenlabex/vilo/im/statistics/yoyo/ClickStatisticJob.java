/*
 * Background job reporting event 21002 with an agent pair holding the device key.
 */
package zenlabex.vilo.im.statistics.yoyo;

import re.vilo.framework.utils.ui.job.Job;

final class ClickStatisticJob extends Job {

    @Override
    protected void doWork() {
        YoyoStatisticsAgent.reportWithPairs(21002, "agent", YoyoStatisticsCore.getDeviceKey());
    }
}
