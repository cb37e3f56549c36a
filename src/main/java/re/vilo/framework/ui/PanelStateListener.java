package re.vilo.framework.ui;

/**
 * Follows a panel that is pushed up by an offset and set back.
 */
public interface PanelStateListener {
    void onPanelOffset(int offset);

    /**
     * Called when the panel goes back to where it was before any offset.
     */
    void onPanelReset();
}
