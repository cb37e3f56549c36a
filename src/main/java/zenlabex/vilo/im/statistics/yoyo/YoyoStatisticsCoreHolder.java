package zenlabex.vilo.im.statistics.yoyo;

import re.vilo.framework.ui.BaseApplication;

class YoyoStatisticsCoreHolder {
    /**
     * Creates the single core, bound to the application context, when first loaded.
     */
    static final YoyoStatisticsCore instance = new YoyoStatisticsCore(
            BaseApplication.getInstance(), "YoYoStatisticsCore");
}
