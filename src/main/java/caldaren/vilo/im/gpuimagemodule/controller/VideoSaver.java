/*
 * Configures and runs a single-frame save. Chained setters store the path, size and skipGallery
 * flag, prepare creates the Writer, and saveAsync queues a SaveJob that reads these package fields
 * directly. release frees the writer. Without a listener, progress and outcome calls are dropped,
 * while failures are still logged.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import com.solreno.geometry.ImageSize;
import com.solreno.outputs.Writer;

import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class VideoSaver {
    private static final String TAG = "ab";

    boolean skipGallery = false;

    ImageSize outputSize;

    String outputPath;

    EditManager manager;

    Writer writer;
    private SaveCallback listener;

    VideoSaver(EditManager manager) {

        this.manager = manager;
    }

    public VideoSaver setOutputPath(String path) {
        this.outputPath = path;

        return this;
    }

    public VideoSaver setOutputSize(ImageSize size) {
        this.outputSize = size;

        return this;
    }

    public VideoSaver setSkipGallery(boolean skipGallery) {
        this.skipGallery = skipGallery;

        return this;
    }

    public ImageSize getOutputSize() {
        return this.outputSize;
    }

    /**
     * Must succeed before saveAsync, because SaveJob binds the writer. An invalid path returns -1
     * and leaves any writer from an earlier prepare in place.
     */
    public int prepare() {
        if (!CaldaRenUtil.isValid((Object) outputPath)) return -1;

        writer = new Writer();

        return 0;
    }

    void notifyProgress(int percent) {
        if (listener != null) {
            listener.onProgress(percent);
        }
    }

    public void setListener(SaveCallback listener) {
        this.listener = listener;
    }
    
    public void saveAsync() {
        JobExecutor.execute(new SaveJob(this), "video save");
    }

    public void release() {
        // Nulling the writer makes a second call do nothing.
        if (writer != null) {
            writer.release();
            writer = null;
        }
    }

    final void fail(String message) {
        Logger.catchError(TAG, message);

        if (listener != null) {
            listener.onFailure();
        }
    }
    
    final void succeed() {
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
