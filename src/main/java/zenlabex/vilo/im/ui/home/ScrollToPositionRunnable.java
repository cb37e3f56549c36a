/*
 * Deferred scroll of the home list to a fixed position, posted by HomeFragment after binding
 * configs so that it runs later on the UI thread.
 */
package zenlabex.vilo.im.ui.home;

class ScrollToPositionRunnable implements Runnable {

    final HomeFragment fragment;
    final int position;

    ScrollToPositionRunnable(HomeFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }


    @Override
    public void run() {
        fragment.recyclerView.scrollToPosition(position);
    }
}
