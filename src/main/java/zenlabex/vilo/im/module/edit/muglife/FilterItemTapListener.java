/*
 * Handles a tap on a filter item. Every filter page in the container except selectedView is
 * refreshed with the tapped item's id. If that id differs from the adapter's current selection,
 * the adapter's selected item id, item id and group id are updated, and its page listener, when
 * set, is told of the tap. Adjustment requests are ignored.
 */
package zenlabex.vilo.im.module.edit.muglife;

import android.view.ViewGroup;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.module.edit.widget.editfilter.EditFilterView;
import zenlabex.vilo.im.module.edit.widget.editfilter.FilterItemListener;

class FilterItemTapListener implements FilterItemListener {
    final FilterPagerAdapter adapter;
    final ViewGroup container;
    final EditFilterView selectedView;

    FilterItemTapListener(FilterPagerAdapter adapter, ViewGroup container, EditFilterView selectedView) {
        this.adapter = adapter;
        this.container = container;
        this.selectedView = selectedView;
    }

    @Override
    public void onAdjustRequested(TieTieItem2 item) {
    }

    @Override
    public void onItemTap(TieTieItem2 item) {
        if (item == null) {
            return;
        }
        // Each child is cast to EditFilterView, so the container must hold only such views.
        for (int i = 0; i < container.getChildCount(); i++) {
            EditFilterView view = (EditFilterView) container.getChildAt(i);
            if (view == null) {
                continue;
            }
            if (!selectedView.equals(view)) {
                view.refreshItem(item.getItem_id());
            }
        }
        // Tapping the item that is already selected still refreshes the other pages, but it
        // changes no adapter state and sends no callback.
        if (adapter.selectedItemId != item.getItem_id()) {
            if (item != null) {
                // The item id becomes both the selected item id and the item id that new pages
                // start from, and the group id becomes groupId.
                adapter.selectedItemId = adapter.itemId = item.getItem_id();
                adapter.groupId = item.getGroupID();
            }
            if (adapter.pageListener != null) {
                adapter.pageListener.onItemTap(item);
            }
        }
    }
}
