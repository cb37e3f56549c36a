/*
 * Handles the end of a group download. It posts an item update when the home config allows
 * skipping, stores the outcome in the static isAllDownload flag, and logs the download state. It
 * then notifies the first completion listener.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;

class GroupDownloadListener implements GroupDownloadCallback {
    final CompletionCallback[] listeners;
    final TieTieFilterManager manager;

    GroupDownloadListener(TieTieFilterManager tieTieFilterManager, CompletionCallback[] completionCallbackArr) {
        this.manager = tieTieFilterManager;
        this.listeners = completionCallbackArr;
    }

    @Override
    public void onDownloadFinished(boolean isSuccess) {
        Logger.catchDebug("TieTieFilterManager", "yocn ---------------- 下载Group完成------------" + isSuccess);
        if (HomeConfigManager.getInstance().canSkipHomeConfig()) {
            EventBus.postOnMainThread(new EventTietieItemUpdate());
        }
        TieTieFilterManager.isAllDownload = isSuccess;
        HomeConfigManager.getInstance().logDownloadState("TieTieFilterManager");
        // Only listeners[0] is called; later entries are ignored, and a null or empty array
        // notifies nobody.
        if (this.listeners != null && this.listeners.length > 0) {
            this.listeners[0].onComplete();
        }
    }
}
