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
     * show a warning
     * @param messageRes string resource of the warning text
     */
    void onWarning(int messageRes);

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
