/*
 * Layout manager for the list whose horizontal scrolling follows the view's scrollEnabled flag, so
 * the loading state can freeze the waveform list.
 */
package zenlabex.vilo.im.ui.localmusic.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

class LockableLayoutManager extends LinearLayoutManager {
    final EditLocalMusicView view;

    LockableLayoutManager(EditLocalMusicView view, Context context) {
        super(context);
        this.view = view;
    }

    @Override
    public boolean canScrollHorizontally() {
        return view.scrollEnabled;
    }
}
