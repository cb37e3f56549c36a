/*
 * Runnable that asks the navigation manager's pop navigator to pop the entry named
 * OpeningPageFragment.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import zenlabex.vilo.im.android.NavigationManager;

class OpeningPageRunnable implements Runnable {
    final OpeningPageFragment fragment;

    OpeningPageRunnable(OpeningPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NavigationManager.getInstance().getPopNavigator().pop("OpeningPageFragment");
    }
}
