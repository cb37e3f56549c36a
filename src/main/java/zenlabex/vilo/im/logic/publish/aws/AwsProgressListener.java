package zenlabex.vilo.im.logic.publish.aws;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import org.json.JSONObject;

/**
 * Turns the progress events of one S3 upload into the Qiniu callbacks the upload tasks already
 * take: progress as a fraction of totalBytes, then one completion, ok or failed. Results carry the
 * request id "aws upload", so a failure is not retried through Qiniu.
 */
public class AwsProgressListener implements ProgressListener {

    static final String REQ_ID = "aws upload";

    public String fileName;
    public long totalBytes;

    private UpCancellationSignal cancellationSignal;
    private UpCompletionHandler completionHandler;
    private UpProgressHandler progressHandler;
    private String key;
    private long sentBytes;
    /**
     * With done, the completion fires at most once. Later events are dropped, including a FAILED
     * reported by the uploader after an exception.
     */
    private boolean done;

    public void configure(UpCancellationSignal cancellationSignal, UpCompletionHandler completionHandler,
                          UpProgressHandler progressHandler, String key) {
        this.cancellationSignal = cancellationSignal;
        this.completionHandler = completionHandler;
        this.progressHandler = progressHandler;
        this.key = key;
    }

    /** Whether the task has been cancelled, so its upload need not start. */
    boolean isCancelled() {
        return cancellationSignal != null && cancellationSignal.isCancelled();
    }

    @Override
    public synchronized void progressChanged(ProgressEvent event) {
        // A cancelled task gets no further progress and no completion.
        if (done || isCancelled()) return;
        switch (event.getEventCode()) {
            case ProgressEvent.COMPLETED_EVENT_CODE:
                finish(200, null);
                break;
            case ProgressEvent.FAILED_EVENT_CODE:
            case ProgressEvent.CANCELED_EVENT_CODE:
                finish(-1, "aws upload failed: " + fileName);
                break;
            default:
                // Events carry byte deltas, which are summed here. With 512 of 1024 bytes sent,
                // progress is 0.5, capped at 1.0.
                sentBytes += event.getBytesTransferred();
                // While totalBytes is still 0, no progress is reported, so nothing divides by
                // zero.
                if (progressHandler != null && totalBytes > 0) {
                    progressHandler.progress(key, Math.min(1.0, (double) sentBytes / totalBytes));
                }
                break;
        }
    }

    private void finish(int statusCode, String error) {
        done = true;
        if (completionHandler != null) {
            ResponseInfo info = ResponseInfo.create(null, statusCode, REQ_ID, null, null, null, null, null, 0, 0,
                    sentBytes, error, null, totalBytes);
            // A success carries an empty JSON response and a failure carries none.
            completionHandler.complete(key, info, error == null ? new JSONObject() : null);
        }
    }
}
