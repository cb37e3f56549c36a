/*
 * Runnable that reports a failed picture download by calling onError with the stored TieException
 * on each listener in PicDownloader.listeners, in that collection's iteration order. Every
 * listener receives the same exception instance.
 */
package zenlabex.vilo.im.logic.startguide;

import caldaren.vilo.im.tietiedatamodule.download.TieException;

import java.util.Iterator;

class ErrorDispatcher implements Runnable {
    final DefaultPicDownloadCallback owner;
    final TieException error;

    ErrorDispatcher(DefaultPicDownloadCallback defaultPicDownloadCallback, TieException tieException) {
        owner = defaultPicDownloadCallback;
        error = tieException;
    }

    @Override
    public void run() {
        for (Iterator iterator = PicDownloader.listeners.iterator(); iterator.hasNext();) {
            StartGuideListener listener = (StartGuideListener) iterator.next();
            listener.onError(error);
        }
    }
}
