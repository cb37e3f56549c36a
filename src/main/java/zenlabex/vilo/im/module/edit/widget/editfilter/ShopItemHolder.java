/*
 * Binds the shop entry in the filter list, the row whose item id is 234. It shows a new-dot based
 * on two stored flags and tints the name with the item's group color. On click it hides the dot,
 * reports a statistics event and opens the filter group shop.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.base.BaseViewHolder;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;
import caldaren.vilo.im.tietiedatamodule.prefs.Prefs;

import re.vilo.framework.utils.DensityUtils;

class ShopItemHolder extends BaseViewHolder<TieTieItem2>
{
    ImageView coverView;
    ImageView redDot;
    TextView  shopName;

    final FilterAdapter filterAdapter;

    public ShopItemHolder(FilterAdapter adapter, View view)
    {
        super(adapter, view);

        filterAdapter = adapter;
        coverView = view.findViewById(R.id.filter_shop_cover);
        redDot = view.findViewById(R.id.iv_eidt_shop_red_point);
        shopName = view.findViewById(R.id.shop_name_text);
    }

    @Override
    public void bind(TieTieItem2 item)
    {
        // The dot shows only when both the show_shop_new_icon pref and the enter_edit_filter_view
        // flag (default false) are true.
        if (Prefs.getBoolean("show_shop_new_icon") && HomeFilterBase.getBoolean("enter_edit_filter_view", false))
        {
            redDot.setVisibility(View.VISIBLE);
        } else
        {
            redDot.setVisibility(View.GONE);
        }

        DensityUtils.setTextColor(shopName, item.getGroupColor());

        itemView.setOnClickListener(v -> {
            // This changes only the view; the stored flags are not touched here, so a later bind
            // can show the dot again.
            redDot.setVisibility(View.GONE);
            YoyoStatisticsAgent.report(21821);
            NavigationManager.getInstance().showFilterGroupShop();
        });
    }
}
