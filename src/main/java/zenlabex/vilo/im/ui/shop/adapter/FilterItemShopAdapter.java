/*
 * Pages one group's filter preview images in a ViewPager with looping layout. With two or more
 * items, getCount adds two extra pages, and instantiateItem shifts each page index back by one,
 * modulo the item count, so the first and last pages repeat the opposite ends. Each page inflates
 * a fresh view, loads its preview, and is removed from the container when destroyed.
 */
package zenlabex.vilo.im.ui.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.shop.presenter.FilterItem;

public class FilterItemShopAdapter extends PagerAdapter {

    private Context context;
    private List<FilterItem> items;

    public FilterItemShopAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores a copy of the list. Invalid input gives an empty list, for which getCount returns 0.
     */
    public void setItems(List<FilterItem> items) {
        this.items = new ArrayList<>();
        if (CaldaRenUtil.isValid(items)) {
            this.items.addAll(items);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.view_filter_item_shop, null);
        ImageView coverView = (ImageView) view.findViewById(R.id.large_cover);
        // This maps a page to an item with a shift of one. With 3 items the pages 0 to 4 map to
        // items 2, 0, 1, 2, 0. With one item there is a single page, and (0 - 1 + 1) % 1 gives
        // item 0.
        int pos = (position - 1 + items.size()) % items.size();
        FilterItem item = items.get(pos);
        ReImageLoader.getInstance().displayImage(CaldaRenUtil.resolveUri(item.previewImage), coverView, R.drawable.shop_item_bg, true, true, null, true);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        if (CaldaRenUtil.isValid(items)) {
            // Two extra pages hold the wrap-around copies: 3 items give 5 pages, but a single item
            // gives just 1 page, since there is nothing to loop over.
            return items.size() > 1 ? items.size() + 2 : 1;
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page whenever the data set changes.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a page matches only its own
        // view.
        if (view == object) {
            return true;
        }
        return false;
    }
}
