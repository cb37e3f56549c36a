/*
 * Holds a tab view and an index and, when run, scrolls that view's filter recycler view to the
 * index.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

class ScrollToPositionRunnable implements Runnable {
    final EditFilterTabView view;
    final int index;

    ScrollToPositionRunnable(EditFilterTabView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        view.filterRecyclerView.scrollToPosition(index);
    }
}
