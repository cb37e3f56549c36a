/*
 * Background job that splits a WebP file into per-frame files with WebPContainer.demuxWebPFiles
 * and reports to a WebpLoadListener from doWork, leaving onSuccess empty. The frame files go under
 * WEBP_CACHE_DIR with a prefix built from the hash of the input path.
 */
package zenlabex.vilo.im.logic.home;

import com.vallaria.jni.webp.WebPContainer;
import com.vallaria.jni.webp.WebPMuxParams;

import java.io.IOException;
import java.util.ArrayList;

import re.vilo.framework.hash.HashUtils;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

final class WebpDemuxTask extends Job {
    final String url;
    final HomeWebpModel model;
    final WebpLoadListener listener;

    WebpDemuxTask(String url, HomeWebpModel model, WebpLoadListener listener) {
        this.url = url;
        this.model = model;
        this.listener = listener;
    }

    @Override
    protected void doWork() {
        ArrayList<WebPMuxParams> list;
        // Prefix example: for the hash "ab12" this gives WEBP_CACHE_DIR + "ab12_", and frame i is
        // recorded as that prefix plus (i + 1) + ".webP".
        String fileDir = HomeWebpUtils.WEBP_CACHE_DIR + HashUtils.hash(url) + '_';
        list = WebPContainer.demuxWebPFiles(url, fileDir);
        model.setParams(list);
        if (list != null && list.size() > 0) {
            String[] files = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                WebPMuxParams webPMuxParams = list.get(i);
                // Each frame's outFileName is assigned here, not read back from the demuxer, and
                // copied into files, so files[i] matches params[i].
                String path = fileDir + (i + 1) + ".webP";
                webPMuxParams.outFileName = path;
                files[i] = list.get(i).outFileName;
            }
            model.setFiles(files);
            if (listener != null) {
                listener.onSuccess(model);
            }
        } else {
            // Null or empty demux output still leaves params set to that result. files is set to
            // an empty array and an IOException is reported.
            Logger.catchError(logTag, "demuxWebPFiles error");
            model.setFiles(new String[0]);
            if (listener != null) {
                listener.onError(new IOException("demuxWebp error"));
            }
        }
    }

    @Override
    protected void onSuccess() {

    }
}
