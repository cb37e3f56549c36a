package zenlabex.vilo.im.module.share;

/**
 * Callbacks from the share panel; targetIndex is a position in the shown list, not a channel type.
 */
public interface ShareCallback {

    public void onPanelShow();

    public void onPanelHide();

    public void onCancel();

    public void onItemSelected(int targetIndex);

    public void onItemLongPress(int targetIndex);
}
