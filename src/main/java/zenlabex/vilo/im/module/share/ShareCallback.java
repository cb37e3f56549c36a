package zenlabex.vilo.im.module.share;

/**
 * Callbacks from the share panel: upload failure, finish and progress, cancel, and a share type
 * whose video is not ready yet.
 */
public interface ShareCallback {

    public void onUploadFailed();

    public void onUploadFinished();

    public void onCancel();

    public void onProgressUpdate(int progress);

    public void onShareNotReady(int shareType);
}
