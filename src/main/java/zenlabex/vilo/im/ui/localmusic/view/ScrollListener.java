/*
 * Links waveform scrolling to MusicSyncPlayer: stopping schedules delayed playback, any other
 * scroll state stops it, and each scroll step seeks to the accumulated offset.
 */
package zenlabex.vilo.im.ui.localmusic.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;

import re.vilo.framework.logging.Logger;

class ScrollListener extends OnScrollListener {
    final EditLocalMusicView view;

    ScrollListener(EditLocalMusicView view) {
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                Logger.catchVerbose("testMusic", "onScrollStateChange preparePlay");
                //当滚动结束时，延迟0.5秒开始播放
                view.player.schedulePlay();
                break;
            default:
                //其它情况下，停止播放
                view.player.stopPlayback(true);
                break;
        }
        // The state is stored after the switch, so onScrolled passes the latest state to seekTo.
        view.scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Example: deltas of 12 then 8 give an offset of 20 px, and a negative dx moves the offset
        // back.
        view.scrollOffset = view.scrollOffset + dx;
        view.player.seekTo(view.scrollState, view.scrollOffset);
    }
}
