/*
 * Pager adapter with one page per group of filter items. setPages replaces the groups and notifies
 * the pager; instantiateItem builds an EditFilterView for a position from the current group id,
 * item id and that position's items. Item taps on a page go to a FilterItemTapListener holding
 * this adapter, its container and the page view.
 */
package zenlabex.vilo.im.module.edit.muglife;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.module.edit.widget.editfilter.EditFilterView;

public class FilterPagerAdapter extends PagerAdapter {
    zenlabex.vilo.im.module.edit.widget.editfilter.FilterItemListener pageListener;
    int itemId;
    int groupId;
    private Context context;
    /**
     * Never null: setPages turns a null argument into an empty list, so getCount then returns 0.
     */
    private List<List<TieTieItem2>> pages = new ArrayList();
    int selectedItemId = -1;

    public FilterPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its own view, because instantiateItem returns the view it
        // adds.
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View pageView;
        EditFilterView editFilterView = new EditFilterView(context);
        // Group id, listener and item id must be set before setFilterItems so the items are built
        // with them.
        editFilterView.setGroupId(groupId);
        editFilterView.setListener(new FilterItemTapListener(this, container, editFilterView));
        // The item id and group id are read when a page is created, so later setter calls affect
        // only pages built afterwards.
        editFilterView.setFilterItems(itemId, pages.get(position));
        pageView = editFilterView;
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view added in instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    public void setPages(List<List<TieTieItem2>> groupedItems) {
        if (groupedItems == null) {
            groupedItems = new ArrayList();
        }
        // Copies into the adapter's own list, so later changes to the caller's outer list don't
        // change the pages.
        pages.clear();
        pages.addAll(groupedItems);
        // Tells the pager to query getCount again and rebuild its pages for the new groups.
        notifyDataSetChanged();
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setPageListener(zenlabex.vilo.im.module.edit.widget.editfilter.FilterItemListener pageListener) {
        this.pageListener = pageListener;
    }
}
