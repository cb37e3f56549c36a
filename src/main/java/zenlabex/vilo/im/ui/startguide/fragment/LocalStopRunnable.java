/*
 * Delayed task posted by LocalOpeningPageFragment.skipToMain that removes the fragment registered
 * as LocalOpeningPageFragment from the pop navigator.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import zenlabex.vilo.im.android.NavigationManager;

class LocalStopRunnable implements Runnable {
    final LocalOpeningPageFragment fragment;

    LocalStopRunnable(LocalOpeningPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NavigationManager.getInstance().getPopNavigator().removeFragment("LocalOpeningPageFragment");
    }
}
