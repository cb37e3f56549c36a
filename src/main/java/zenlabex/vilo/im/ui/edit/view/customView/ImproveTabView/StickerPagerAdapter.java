/*
 * Feeds the sticker ViewPager with one page per group in the tab view's groups list. Each page is
 * a three-column vertical grid of stickers whose cell size comes from the screen width. The page
 * count reported to the tabs leaves out two groups; this matches the tab click handler, which maps
 * tab position p to pager item p + 1. Pages are built in instantiateItem and torn down in
 * destroyItem, which releases the page adapter's animations and each visible StickerView before
 * removing the view.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

class StickerPagerAdapter extends PagerAdapter implements StickerGroupProvider {
    final EditStickerTabView tabView;
    private Context context;
    /**
     * Width of one grid column in pixels, worked out once in the constructor and shared with every
     * cell holder through getGridSize.
     */
    private int gridSize;
    private int itemSize;
    private int verticalSpacing;
    private int horizontalSpacing;

    public StickerPagerAdapter(EditStickerTabView tabView, Context context) {
        this.tabView = tabView;
        // Rows are spaced twice as far apart as columns, and the gap sits only below each item.
        verticalSpacing = DensityUtils.getDimensionPixelSize(tabView.getContext(), R.dimen.edit_sticker_item_spacing) * 2;
        horizontalSpacing = DensityUtils.getDimensionPixelSize(tabView.getContext(), R.dimen.edit_sticker_item_spacing);
        this.context = context;
        int lrPadding = DensityUtils.getDimensionPixelSize(tabView.getContext(), R.dimen.edit_sticker_padding_LR);
        int windowHeight = DensityUtils.getScreenHeight();
        // Each of the three columns carries left and right spacing, hence 3 × 2 ×
        // horizontalSpacing. Example: width 1080, padding 30, spacing 10 gives (1080 − 60 − 60) /
        // 3 = 320; integer division drops any remainder.
        gridSize = (DensityUtils.getScreenWidth() - 2 * lrPadding - 3 * 2 * horizontalSpacing) / 3;
        itemSize = gridSize;
        Logger.catchDebug("EditStickerTabView", ":windowH:" + windowHeight + ":mGridSize:" + gridSize + ":spacingH:" + horizontalSpacing + ":spacingV:" + verticalSpacing);
    }

    public int getGridSize() {
        return gridSize;
    }

    @Override
    public TietieGroup getGroup(int index) {
        // Looks the group up through the tab view's sticker controller, not in the groups list
        // that getCount and instantiateItem use.
        return tabView.stickerController.getGroup(index);
    }

    @Override
    public int getPageCount() {
        // With more than one group, two are left out: 5 groups give 3 pages. With 0 or 1 group,
        // the count equals the size of the list.
        if (tabView.groups.size() > 1)
            return tabView.groups.size() - 2;
        return tabView.groups.size();
    }

    @Override
    public int getCount() {
        return tabView.groups.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final TietieGroup group = tabView.groups.get(position);
        Logger.catchDebug("EditStickerTabView", "instantiateItem:" + position + "::" + group.toShortString());
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.sticker_page_layout, null, false);
        // The group id and position tags let later code identify the page from its view alone.
        view.setTag(R.id.sticker_tab_group_id, group.getGroup_id());
        view.setTag(R.id.sticker_tab_position, position);
        final StickerRecyclerView stickerRecyclerView = (StickerRecyclerView) view.findViewById(R.id.recyclerView);
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(tabView.getContext(), 3, OrientationHelper.VERTICAL, false));
        stickerRecyclerView.addItemDecoration(new GridSpacingItemDecoration(horizontalSpacing, verticalSpacing));
        stickerRecyclerView.setAdapter(new StickerAdapter(tabView, context, group, itemSize));
        // A new scroll listener is attached per page, so dragging on any page pauses playback for
        // all pages.
        stickerRecyclerView.addOnScrollListener(new StickerPageScrollListener(this));

        container.addView(view);
        // Both the page and the ViewPager container are forced to left-to-right layout.
        CaldaRenUtil.setLtrLayoutDirection(view);
        CaldaRenUtil.setLtrLayoutDirection(container);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.catchDebug("EditStickerTabView", "destroyItem:" + position + ":view:" + object);
        View view = (View) object;
        StickerRecyclerView stickerRecyclerView = (StickerRecyclerView) view.findViewById(R.id.recyclerView);
        StickerAdapter adapter = (StickerAdapter) stickerRecyclerView.getAdapter();
        // Animations are released through the page adapter first; then each StickerView that is
        // currently attached is released before the page leaves the container.
        adapter.releaseAnimation();

        int childCount = stickerRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = stickerRecyclerView.getChildAt(i);
            StickerView stickerView = (StickerView) childView.findViewById(R.id.sticker_view);
            stickerView.release();
        }
        container.removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged,
        // so all pages are destroyed and built again.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
