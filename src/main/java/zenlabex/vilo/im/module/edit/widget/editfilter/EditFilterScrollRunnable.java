/*
 * Holds a filter view and a position, and when run scrolls that view's filter recycler view to the
 * position.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

/**
* Scroll to position runnable
*/
class EditFilterScrollRunnable implements Runnable {
    final EditFilterView view;
    final int position;

    EditFilterScrollRunnable(EditFilterView view, int i) {
        this.view = view;
        position = i;
    }

    @Override
    public void run() {
        view.filterRecyclerView.scrollToPosition(position);
    }
}
