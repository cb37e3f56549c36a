package zenlabex.vilo.im.ui.camera.listener;

public interface CameraStateListener {

    /**
     * show view
     */
    void onShow();

    /**
     * hide view
     */
    void onHide();

    /**
     * show progress
     * @param progress progress
     */
    void onProgress(int progress);

    /**
     * cancel camera progress
     */
    void onCancel();

    /**
     * Progress ends without cancellation.
     */
    void onFinish();

    /**
     * Called in addition to onCancel and onFinish; the order of calls is decided by the
     * implementation.
     */
    void onReset();
}
