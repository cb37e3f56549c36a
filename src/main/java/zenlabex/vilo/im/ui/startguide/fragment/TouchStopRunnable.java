/*
 * Delayed task posted by LocalTouchListener that removes the fragment registered as
 * LocalOpeningPageFragment from the pop navigator, one second after the touch.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import zenlabex.vilo.im.android.NavigationManager;

class TouchStopRunnable implements Runnable {
    final LocalTouchListener touchListener;

    TouchStopRunnable(LocalTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        NavigationManager.getInstance().getPopNavigator().removeFragment("LocalOpeningPageFragment");
    }
}
