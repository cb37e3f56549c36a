/*
 * Copies one filter item's cover image, name and background color onto the detail views of
 * FilterItemShopFragment; showItemDetail posts it to the UI thread so the view writes happen
 * there.
 */
package zenlabex.vilo.im.ui.shop;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.shop.presenter.FilterItem;

class BindItemRunnable implements Runnable {

    final FilterItemShopFragment fragment;
    final FilterItem item;

    BindItemRunnable(FilterItemShopFragment fragment, FilterItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        // The cover path goes through CaldaRenUtil.resolveUri first, and R.drawable.shop_item_bg
        // is passed in along with the target view.
        com.nostra13.universalimageloader.yoyo.ReImageLoader.getInstance()
                .displayImage(CaldaRenUtil.resolveUri(item.coverImage),
                        fragment.coverImage, R.drawable.shop_item_bg,
                        true, true, null, true);
        fragment.nameText.setBackgroundColor(item.color);
        fragment.nameText.setText(item.name);
    }
}
