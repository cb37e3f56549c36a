/*
 * Background job that compares the locally stored filter store version with the server's and, when
 * an update is needed, downloads and parses the groups JSON before handing off to the manager.
 * Results are written straight into the shared TieTieFilterManager fields and static flags, so
 * later readers see the values from the latest run. Order matters: checkNeedUpdate must run before
 * serverVersion is copied.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.prefs.Prefs;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.job.Job;

class FilterVersionCheckTask extends Job {
    final CompletionCallback[] listeners;
    final TieTieFilterManager manager;

    FilterVersionCheckTask(TieTieFilterManager tieTieFilterManager, CompletionCallback[] completionCallbackArr) {
        this.manager = tieTieFilterManager;
        this.listeners = completionCallbackArr;
    }

    @Override
    protected void doWork() {
        // In environment 2 the stored version is reset to 0. Any positive server version then
        // counts as newer, e.g. stored 0 against server 5 means an update.
        if (BaseApplication.getInstance().getEnvironment() == 2) {
            Prefs.putLong("filter_store_version", 0L);
        }
        this.manager.downloader = new TietieUpdateChecker();
        this.manager.downloader.checkNeedUpdate();
        this.manager.currentVersion = Prefs.getLong("filter_store_version", Long.valueOf(0));
        this.manager.serverVersion = this.manager.downloader.serverVersion;
        Logger.catchDebug(this.logTag, "yocn mCurrentVersion---" + this.manager.currentVersion);
        Logger.catchDebug(this.logTag, "yocn mServerVersion---  " + this.manager.serverVersion);
        // An update is flagged only when the versions differ and the server version is positive; a
        // server version of 0 or below never triggers one.
        if (this.manager.currentVersion != this.manager.serverVersion && this.manager.serverVersion > 0) {
            TieTieFilterManager.isNeedUpdate = true;
        } else {
            TieTieFilterManager.isNeedUpdate = false;
        }
        if (TieTieFilterManager.isNeedUpdate) {
            this.manager.groupJsonFile = TietieFileSystem.getInstance().getTempGroupsPath();
            TieTieFilterManager.isDownloadGroupJsonSuccess = this.manager.downloader.downloadGroupsJsonLatest(this.manager.groupJsonFile);
            this.manager.serverGroups = TietieJsonParser.getInstance().parseGroups(this.manager.groupJsonFile);
            // The temporary JSON is deleted after parsing, and delete failures are ignored;
            // serverGroups is already filled by then.
            try {
                FileUtils.deleteFile(this.manager.groupJsonFile);
            } catch (Exception e) {
            }
            // needVersionCheck is set before the manager's follow-up runs, with the same listeners
            // passed on.
            TieTieFilterManager.needVersionCheck = true;
            this.manager.onCheckFilterVersion(null, this.listeners);
        }
    }
}
