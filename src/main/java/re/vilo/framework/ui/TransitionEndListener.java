package re.vilo.framework.ui;

/**
 * Called when a page's transition has ended and it is shown.
 */
public interface TransitionEndListener {
    /**
     * PanelAnimationEndListener calls this when the enter animation ends.
     */
    void onTransitionEnd();
}
