/*
 * Android Handler that calls back into the opening page fragment on message code 0, but only while
 * its weakly held target is still reachable.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class OpeningPageHandler
        extends Handler {
    final OpeningPageFragment fragment;
    private final WeakReference<OpeningPageFragment> fragmentRef;

    public OpeningPageHandler(OpeningPageFragment fragment, OpeningPageFragment target) {
        this.fragment = fragment;
        this.fragmentRef = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message message) {
        // The liveness check reads fragmentRef, while onTick is called on the strongly held
        // fragment field.
        if (message.what == 0 && fragmentRef.get() != null) {
            fragment.onTick();
        }
    }
}
