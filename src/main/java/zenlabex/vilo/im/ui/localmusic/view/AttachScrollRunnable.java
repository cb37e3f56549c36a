/*
 * Reattaches the view's ScrollListener to the waveform list; clearing the list's listeners first
 * keeps this one from being registered twice.
 */
package zenlabex.vilo.im.ui.localmusic.view;

class AttachScrollRunnable implements Runnable {
    final EditLocalMusicView view;

    AttachScrollRunnable(EditLocalMusicView view) {
        this.view = view;
    }

    @Override
    public void run() {
        //把滚动监听加到列表上
        view.lifeList.clearOnScrollListeners();
        view.lifeList.addOnScrollListener(view.scrollListener);
    }
}
