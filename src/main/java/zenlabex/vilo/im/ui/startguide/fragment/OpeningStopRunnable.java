/*
 * Delayed task posted by an image tap in OpeningPageFragment that removes the fragment registered
 * as OpeningPageFragment from the pop navigator.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import zenlabex.vilo.im.android.NavigationManager;

class OpeningStopRunnable implements Runnable {
    final OpeningPageFragment fragment;

    OpeningStopRunnable(OpeningPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NavigationManager.getInstance().getPopNavigator().removeFragment("OpeningPageFragment");
    }
}
