package zenlabex.vilo.im.ui.camera.layoutview;

/**
 * callback touch and release on a view
 */
public interface TouchTimeListener {
    void onTouchDown();
    /**
     * The duration is in milliseconds, from press to release.
     */
    void onTouchUp(long duration);
    void onTouchCancel();
}
