/*
 * Timer task that drains the stored statistics queue to the server one item at a time. It first
 * waits for a network and for the kernel, rcKey and stat URL to become valid. It then repeatedly
 * takes the first item under the shared lock and uploads it outside the lock. Clearing uploadTimer
 * when the queue is empty lets the next saved statistic start a fresh task.
 */
package zenlabex.vilo.im.statistics.yoyo;

import caldaren.vilo.im.statisticsmodule.db.StatisticItem;
import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;
import caldaren.vilo.im.tietiedatamodule.objectbox.dao.StatisticDao;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.TimerTask;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.NetworkUtils;

final class StatisticsUploadTask extends TimerTask {

    StatisticsUploadTask() {
    }

    @Override
    public void run() {
        try {
            while (!NetworkUtils.isNetworkAvailable()) {
                Thread.sleep(1000);
            }

            while (!CaldaRenUtil.isValid(YoyoStatisticsCore.kernel) || !CaldaRenUtil.isValid((Object) YoyoStatisticsCore.rcKey) || !CaldaRenUtil.isValid((Object) YoyoStatisticsCore.getStatUrl())) {
                // Retries once a second, reloading the token and refetching rcKey each time.
                YoyoStatisticsCore.reloadCredentials();
                YoyoStatisticsCore.rcKey = YoyoStatisticsCore.fetchRc4Key();
                Thread.sleep(1000);
            }

            StatisticDao dao = ObjectBoxManager.getInstance().getStatisticDao();
            while (dao != null && dao.count() > 0) {
                while (!NetworkUtils.isNetworkAvailable()) {
                    Logger.catchWarn("YoYoStatisticsCore", "throw statistics error,network is unreachable");
                    Thread.sleep(1000 * 15);
                }
                StatisticItem item;
                synchronized (YoyoStatisticsCore.lock) {
                    item = dao.findFirst();
                    if (item != null) {
                        // The item is removed before upload; upload puts it back after its final
                        // failure, so this loop takes it again.
                        dao.remove(item);
                    }
                }
                YoyoStatisticsCore.upload(item);

                synchronized (YoyoStatisticsCore.lock) {
                    // Checked and cleared under the same lock saveStatistic uses for its put, so
                    // an item saved after this point finds uploadTimer null and starts a new task.
                    if (dao.count() == 0) {
                        YoyoStatisticsCore.uploadTimer = null;
                        break;
                    }
                }
            }
            YoyoStatisticsCore.uploadTimer = null;

        } catch (Exception e) {
            Logger.catchException("YoYoStatisticsCore", e);
        }
    }
}
