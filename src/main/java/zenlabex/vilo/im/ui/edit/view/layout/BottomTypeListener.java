package zenlabex.vilo.im.ui.edit.view.layout;

/**
 * Bottom tab type listeners.
 *
 */
public interface BottomTypeListener {
    /**
     * Notified when the bottom edit tab changes.
     */
    void onBottomTypeChanged(EditTabBarLayout.EDIT_BOTTOM_TYPE bottomType);
}
