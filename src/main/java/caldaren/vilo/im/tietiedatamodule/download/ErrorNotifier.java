/*
 * Runnable posted by UiGroupListener.onError; when run, it passes the same item and TieException
 * to each listener registered with GroupDownloadManager, logging before every call.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import re.vilo.framework.logging.Logger;

class ErrorNotifier implements Runnable {

    final UiGroupListener owner;
    final DownloadTaskInfo item;
    final TieException e;

    ErrorNotifier(UiGroupListener owner, DownloadTaskInfo item, TieException e) {
        this.owner = owner;
        this.item = item;
        this.e = e;
    }

    @Override
    public void run() {
        for (BaseGroupListener listener : GroupDownloadManager.listeners) {
            Logger.catchInfo("TieTieDownloadManager", "shopshop error22233");
            listener.onError(item, e);
        }
    }

}
