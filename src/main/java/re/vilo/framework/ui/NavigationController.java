package re.vilo.framework.ui;

/**
 * Keeps the stack of navigation pages; a page asks it to finish itself when its panel closes.
 */
public interface NavigationController {
    /**
     * Called by a page whose panel has closed, to take it off the stack.
     */
    void finishFragment(NavigationFragment fragment);

    NavigationFragment getTopFragment();
}
