package zenlabex.vilo.im.logic.publish.aws;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.logging.Logger;

/**
 * Uploads the pending put requests to the S3 bucket one after another on a worker thread. Each
 * request reports through its own progress listener; a request that throws reports a failure.
 */
public class AwsS3Uploader {

    private static final String TAG = "AwsS3Uploader";

    /** The bucket for uploads outside the Qiniu zones. */
    public static String bucket = "overseas";
    /** The S3 endpoint; a setting, so that a run can point it at another host. */
    public static String endpoint = "https://s3.amazonaws.com";

    /**
     * Guarded by the class lock. setPendingRequests copies the list into it and uploadFiles moves
     * its contents out.
     */
    private static final List<PutObjectRequest> pendingRequests = new ArrayList<>();

    public static synchronized void setPendingRequests(List<PutObjectRequest> requests) {
        // Replaces the earlier batch rather than adding to it.
        pendingRequests.clear();
        pendingRequests.addAll(requests);
    }

    public static void uploadFiles(final String mediaName) {
        final List<PutObjectRequest> requests;
        synchronized (AwsS3Uploader.class) {
            // The batch is copied and cleared under the lock. Requests set while this upload runs
            // wait for the next call.
            requests = new ArrayList<>(pendingRequests);
            pendingRequests.clear();
        }
        // Each call starts its own thread, even for an empty batch, which then does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The requests go unsigned, so the bucket has to accept anonymous writes.
                AmazonS3Client client = new AmazonS3Client(new AnonymousAWSCredentials());
                client.setEndpoint(endpoint);
                // Path-style addressing puts the bucket in the path instead of the host name, so
                // any endpoint host works.
                client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
                for (PutObjectRequest request : requests) {
                    // Every request's general progress listener has to be an AwsProgressListener
                    // or null.
                    AwsProgressListener listener = (AwsProgressListener) request.getGeneralProgressListener();
                    // A cancelled request is skipped without any failure event.
                    if (listener != null && listener.isCancelled()) continue;
                    try {
                        client.putObject(request);
                    } catch (AmazonClientException e) {
                        Logger.catchErrorWithThrowable(TAG, mediaName + " upload failed: " + request.getKey(), e);
                        if (listener != null) {
                            // The failure is reported with 0 bytes, and the loop moves on to the
                            // next request.
                            listener.progressChanged(new ProgressEvent(ProgressEvent.FAILED_EVENT_CODE, 0));
                        }
                    }
                }
            }
        }, "aws-upload-" + mediaName).start();
    }
}
