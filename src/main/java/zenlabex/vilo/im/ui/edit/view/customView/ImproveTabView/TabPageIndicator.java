/*
 * Shows a horizontally scrolling row of tabs, one per sticker group, and keeps it in step with a
 * ViewPager. setViewPager registers the indicator as the pager's page-change listener and rebuilds
 * the tabs, and notifyDataSetChanged reads groups only when the adapter implements
 * StickerGroupProvider. A page selected in the pager, or passed to setCurrentItem, selects tab
 * page - 1 and smooth-scrolls it to the centre. Scroll and state callbacks go unchanged to the
 * listener set by setOnPageChangeListener, and one click listener is shared by every tab, which
 * carries its own index in position.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.util.CaldaRenUtil;
import com.nostra13.universalimageloader.yoyo.ReImageLoader;

/**
 * A row of group tabs over the sticker pager. The pager wraps its groups with a copy at each end,
 * so tab i shows pager page i + 1; the tab of the current page is selected and scrolled into
 * view.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * Sole child of the scroll view; tabs are added in index order, so child i is tab i, which
     * selectTab relies on.
     */
    private final LinearLayout tabLayout;
    ViewPager viewPager;
    OnTabReselectedListener tabReselectedListener;
    /**
     * Optional; gets each pager callback after the indicator has handled it, so for onPageSelected
     * the tab is already selected.
     */
    private ViewPager.OnPageChangeListener listener;
    /**
     * One instance serves all tabs; the tab's position field tells them apart.
     */
    private final View.OnClickListener tabClickListener = new TabClickListener(this);

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        // Setting the same pager again does nothing, so the indicator is never registered twice
        // and the tabs are not rebuilt.
        if (this.viewPager == viewPager) {
            return;
        }
        // Unregisters from the previous pager so its page changes stop moving these tabs.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // The new pager must be non-null, since the listener is added to it directly.
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one tab per real group of the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old tabs go first, so with no pager or an adapter that is not a StickerGroupProvider the
        // row is left empty.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (!(adapter instanceof StickerGroupProvider)) {
            return;
        }
        StickerGroupProvider provider = (StickerGroupProvider) adapter;
        // count is the number of real groups. With 3 groups and an adapter count of 5, offset is 1
        // and tabs 0..2 read getGroup(1..3).
        int count = provider.getPageCount();
        // With one group there is no wrapped copy, so the tab shows page 0.
        int offset = adapter.getCount() > count ? 1 : 0;
        for (int i = 0; i < count; i++) {
            TietieGroup group = provider.getGroup(i + offset);
            TabItemView tab = new TabItemView(this, getContext());
            tab.position = i;
            tab.setOnClickListener(tabClickListener);
            // A null group still gets a tab, which keeps tab indices lined up with pages, but the
            // tab has no name or cover.
            if (group != null) {
                tab.nameView.setText(group.getGroupName());
                // The cover loads asynchronously; the listener is given this indicator and the tab
                // it belongs to.
                ReImageLoader.getInstance().displayImage(CaldaRenUtil.resolveUri(group.getGroupCover()), tab.imageView,
                        true, true, new TabImageLoadListener(this, tab));
            }
            tabLayout.addView(tab);
        }
        // Re-applies the pager's current page so the fresh tabs show the selection at once.
        if (viewPager.getCurrentItem() >= 0) {
            setCurrentItem(viewPager.getCurrentItem());
        }
        requestLayout();
    }

    /**
     * Moves the pager to the page and selects its tab.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(item);
        // Page-to-tab mapping: page 1 is tab 0, and an index outside 0..count-1 leaves every tab
        // deselected.
        selectTab(item - 1);
    }

    private void selectTab(int tabIndex) {
        // Every tab is visited, so a previously selected tab is cleared when another is selected.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            boolean selected = i == tabIndex;
            tab.setSelected(selected);
            if (selected) {
                // Scroll x that centres the tab: left 500, tab width 100, view width 400 gives 500
                // - 150 = 350; the scroll view clamps negative or too-large values to its range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Uses the same page - 1 mapping as setCurrentItem before passing the call on.
        selectTab(position - 1);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
