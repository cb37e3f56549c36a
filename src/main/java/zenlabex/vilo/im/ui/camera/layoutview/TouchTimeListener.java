package zenlabex.vilo.im.ui.camera.layoutview;

/**
 * callback touch and release on a view
 */
public interface TouchTimeListener {
    /**
     * A tap on the centred item.
     */
    void onTap();
    /**
     * The duration is in milliseconds, from press to release.
     */
    void onTouchUp(long duration);
    /**
     * A long press on the centred item; its release follows as onTouchUp.
     */
    void onLongPress();
}
