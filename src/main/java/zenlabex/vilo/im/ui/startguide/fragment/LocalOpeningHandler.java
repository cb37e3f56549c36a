/*
 * Timer handler for LocalOpeningPageFragment: a message with what 0 calls onTick, but only while
 * the weakly held referent has not been collected. The constructor takes the fragment twice, once
 * held strongly for the call and once weakly for that check.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class LocalOpeningHandler extends Handler {
    private final WeakReference<LocalOpeningPageFragment> fragmentRef;
    final LocalOpeningPageFragment fragment;

    LocalOpeningHandler(LocalOpeningPageFragment fragment, LocalOpeningPageFragment referent) {
        this.fragment = fragment;
        fragmentRef = new WeakReference<>(referent);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (fragmentRef.get() != null) {
                fragment.onTick();
            }
        }
    }
}
