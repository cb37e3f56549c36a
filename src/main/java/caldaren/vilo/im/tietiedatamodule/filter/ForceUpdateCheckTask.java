/*
 * Job that downloads and parses the home config JSON, saves it, and decides whether a pending type
 * in the configs holds back the item-update event. If the download fails, the same check runs on
 * the local configs instead. State is kept in HomeConfigManager fields, and the manager is marked
 * initialized after either branch.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

class ForceUpdateCheckTask extends Job {
    final HomeConfigManager manager;

    ForceUpdateCheckTask(HomeConfigManager homeConfigManager) {
        this.manager = homeConfigManager;
    }

    @Override
    protected void doWork() {
        TietieUpdateChecker checker = new TietieUpdateChecker();
        this.manager.downloadSuccess = checker.downloadGroupsJson(TietieFileSystem.getInstance().getHomeConfigPath());
        if (this.manager.downloadSuccess) {
            this.manager.serverConfigs = TietieJsonParser.getInstance().parseHomeConfigs(TietieFileSystem.getInstance().getHomeConfigPath());
            // addAll appends the parsed configs to the existing remoteConfigs instead of replacing
            // them, and the whole combined list is then saved.
            this.manager.remoteConfigs.addAll(this.manager.serverConfigs);
            this.manager.saveHomeConfigs(this.manager.remoteConfigs);
            this.manager.updatePending = this.manager.hasPendingType(this.manager.remoteConfigs);
            // EventTietieItemUpdate is posted on the main thread only when filters are already
            // loaded and no pending type was found.
            if (TietieDownloadManager.getInstance().isFilterLoaded() && !this.manager.updatePending) {
                EventBus.postOnMainThread(new EventTietieItemUpdate());
            }
        } else {
            this.manager.updatePending = this.manager.hasPendingType(this.manager.localConfigs);
            if (TietieDownloadManager.getInstance().isFilterLoaded() && !this.manager.updatePending) {
                EventBus.postOnMainThread(new EventTietieItemUpdate());
            }
        }
        // Runs after both branches, so initialization is marked even when the download failed.
        this.manager.markInitialized();
        Logger.catchDebug(this.logTag, "yocn mIsNeedForceUpdate->" + this.manager.updatePending);
        Logger.catchDebug(this.logTag, "yocn isHomeConfigDownloadSuccess->" + this.manager.downloadSuccess + " mHomeConfigInfos->" + this.manager.serverConfigs.size());
    }
}
