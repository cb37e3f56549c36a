/*
 * Shows or hides the fragment's scanning tip when run; showing it also hides the empty tip, so the
 * two tips are not both visible when a scan starts.
 */
package zenlabex.vilo.im.ui.localmusic.fragment;

import android.view.View;

class ScanStateRunnable implements Runnable {

    final LocalMusicSelectFragment fragment;
    final boolean visible;

    ScanStateRunnable(LocalMusicSelectFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        fragment.scanningTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            fragment.emptyTip.setVisibility(View.GONE);
        }
    }
}
