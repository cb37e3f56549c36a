package zenlabex.vilo.im.ui.camera.layoutview;

/**
 * Callback the position changes
 */
public interface PageSelectListener {
    /**
     * Called with the newly selected position.
     */
    void onPositionSelected(final int pos);
}
