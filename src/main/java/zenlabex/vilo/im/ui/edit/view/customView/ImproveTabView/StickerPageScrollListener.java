/*
 * Pauses all frame-sequence playback while a sticker page is being dragged, and resumes it once
 * the list comes to rest, through one static flag shared by every player.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.support.v7.widget.RecyclerView;

import caldaren.vilo.im.editmodule.sticker.FrameSequencePlayer;

class StickerPageScrollListener extends RecyclerView.OnScrollListener {
    final StickerPagerAdapter pagerAdapter;

    StickerPageScrollListener(StickerPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // SETTLING falls to the default branch, so after a fling the flag keeps the paused value
        // set by the drag until the list goes idle.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                FrameSequencePlayer.globalPaused = false;
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                FrameSequencePlayer.globalPaused = true;
                break;
            default:
                break;
        }
    }
}
