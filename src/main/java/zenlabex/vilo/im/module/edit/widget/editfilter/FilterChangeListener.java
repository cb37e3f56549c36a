/*
 * Callback that FilterPresenter invokes with an item id from setItemSelected.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

/**
 * filter的改变监听
 *
 */
public interface FilterChangeListener {
    void onFilterChanged(int itemId);
}
