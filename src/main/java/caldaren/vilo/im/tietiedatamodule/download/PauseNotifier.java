/*
 * Runnable posted by UiGroupListener.onPaused; when run, it reports the paused item to each
 * listener registered with GroupDownloadManager, logging before every call.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import re.vilo.framework.logging.Logger;

class PauseNotifier implements Runnable {

    final UiGroupListener owner;
    final DownloadTaskInfo item;

    PauseNotifier(UiGroupListener owner, DownloadTaskInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        for (BaseGroupListener listener : GroupDownloadManager.listeners) {
            Logger.catchInfo("TieTieDownloadManager", "shopshop pause22233");
            listener.onPaused(item);
        }
    }

}
