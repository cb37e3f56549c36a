/*
 * When run, gives the tab view's adapter the filter manager's current filtered item list.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

class UpdateFilterRunnable implements Runnable {
    final EditFilterTabView view;

    UpdateFilterRunnable(EditFilterTabView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.adapter.setItems(view.filterManager.getFilteredItems());
    }
}
