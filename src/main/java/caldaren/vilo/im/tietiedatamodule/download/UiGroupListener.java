/*
 * Listener attached to the group queue. onProgress, onError and onPaused each wrap the event in a
 * notifier runnable posted to UiThread, which passes it on to GroupDownloadManager.listeners.
 * onComplete does nothing, because GroupDownloadCallback reports completion directly.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import re.vilo.framework.utils.ui.UiThread;

final class UiGroupListener extends BaseGroupListener {

    @Override
    public void onComplete(final DownloadTaskInfo item) {
    }

    @Override
    public void onProgress(final DownloadTaskInfo item, final float progress) {
        UiThread.post(new ProgressNotifier(this, progress, item));
    }

    @Override
    public void onError(final DownloadTaskInfo item, final TieException e) {
        UiThread.post(new ErrorNotifier(this, item, e));
    }

    @Override
    public void onPaused(final DownloadTaskInfo item) {
        UiThread.post(new PauseNotifier(this, item));

    }


}
