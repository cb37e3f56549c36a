/*
 * Callback interface whose single method, onNavigate, receives a NavigationFragment.
 */
package zenlabex.vilo.im.module.navigation;

import re.vilo.framework.ui.NavigationFragment;

public interface NavigationListener {
    void onNavigate(NavigationFragment fragment);
}
