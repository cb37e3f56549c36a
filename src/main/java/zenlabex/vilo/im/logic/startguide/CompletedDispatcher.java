/*
 * Runnable that reports a finished picture download by calling onCompleted with the stored model
 * on each listener in PicDownloader.listeners, in that collection's iteration order. Every
 * listener receives the same PicModel instance.
 */
package zenlabex.vilo.im.logic.startguide;

import java.util.Iterator;

import zenlabex.vilo.im.logic.startguide.picdownload.PicModel;

class CompletedDispatcher implements Runnable {
    final DefaultPicDownloadCallback owner;
    final PicModel model;

    CompletedDispatcher(DefaultPicDownloadCallback defaultPicDownloadCallback, PicModel model) {
        this.owner = defaultPicDownloadCallback;
        this.model = model;
    }

    @Override
    public void run() {
        for (Iterator iterator = PicDownloader.listeners.iterator(); iterator.hasNext();) {
            StartGuideListener listener = (StartGuideListener) iterator.next();
            listener.onCompleted(model);
        }
    }
}
