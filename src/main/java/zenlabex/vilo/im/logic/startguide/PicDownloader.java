/*
 * Queues a picture download on the shared DownloadDispatcher. Every request uses one static
 * DefaultPicDownloadCallback, and the model travels with the task as a PicModelHolder tag.
 * Listeners go into a static list that skips duplicates by equals. Without network the error goes
 * straight to the callback and nothing is queued.
 */
package zenlabex.vilo.im.logic.startguide;

import caldaren.vilo.im.tietiedatamodule.download.DownloadDispatcher;
import caldaren.vilo.im.tietiedatamodule.download.DownloadHelper;
import caldaren.vilo.im.tietiedatamodule.download.TieException;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.logic.startguide.picdownload.PicModel;
import zenlabex.vilo.im.logic.startguide.picdownload.PicModelHolder;

import re.vilo.framework.utils.NetworkUtils;

public class PicDownloader extends DownloadHelper {

    static List<StartGuideListener> listeners
            = new ArrayList<>();

    public static void download(PicModel model, String url, String savePath, StartGuideListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        PicModelHolder holder = new PicModelHolder();
        holder.setModel(model);

        if (!NetworkUtils.isNetworkAvailable()) {
            callback
                    .onDownloadError(new TieException(4,
                            ZenlabexApp.getAppContext().getString(R.string.Network_unavailable)));
            return;
        }

        // Enqueueing is serialized on the one callback object that every download shares.
        synchronized (callback) {
            DownloadDispatcher.enqueue(url, savePath, holder, callback);
        }
    }

    static PicDownloadCallback callback = new DefaultPicDownloadCallback();

}
