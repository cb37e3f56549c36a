/*
 * When run, scrolls the tab view's layout manager to the last filtered item; an empty list gives
 * index -1.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

class ScrollToLastRunnable implements Runnable {
    final EditFilterTabView view;

    ScrollToLastRunnable(EditFilterTabView view) {
        this.view = view;
    }

    @Override
    public void run() {
        int lastIndex = view.filterManager.getFilteredItems().size() - 1;
        view.layoutManager.scrollToPosition(lastIndex);
    }
}
