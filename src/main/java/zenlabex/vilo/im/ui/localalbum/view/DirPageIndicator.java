/*
 * Horizontal strip of directory tabs kept in step with a ViewPager. setViewPager makes the
 * indicator the pager's page-change listener, and setDirs builds one DirItemView per name. Each
 * page selection, whether from swiping or from a tab click, goes through setPage, which moves the
 * highlight and centers the chosen tab. Page events are also forwarded to an optional outside
 * listener set with setPageChangeListener. setViewPager must be called before any page is
 * selected, or setPage throws.
 */
package zenlabex.vilo.im.ui.localalbum.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView.PageIndicator;

/**
 * 目录顶部提示线
 */
public class DirPageIndicator extends HorizontalScrollView implements PageIndicator {
    private final LinearLayout container;
    ViewPager viewPager;
    /**
     * Index of the highlighted tab, starting at 0; DirItemClickListener compares taps against it.
     */
    int selectedIndex;
    private List<String> dirNames = new ArrayList<>();
    private ViewPager.OnPageChangeListener pageListener;
    private final View.OnClickListener itemClickListener = new DirItemClickListener(this);


    public DirPageIndicator(Context context) {
        this(context, null);
    }

    public DirPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        this.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * 某个Item居中
     */
    private void scrollToItem(int selectedIndex) {
        View selectedChild = container.getChildAt(selectedIndex);
        // Centers the child: a child at left 600 and 200 wide in a 1080 wide strip gives a scroll
        // target of 600 - 440 = 160.
        int scrollPos = selectedChild.getLeft() - (this.getWidth() - selectedChild.getWidth()) / 2;
        smoothScrollTo(scrollPos, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void addDirItem(int index, String title) {
        DirItemView itemView = new DirItemView(this, getContext());
        itemView.index = index;
        itemView.setFocusable(true);
        itemView.setOnClickListener(itemClickListener);
        itemView.nameText.setText(title);
        container.addView(itemView);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }


    @Override
    public void onPageSelected(int position) {
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
        selectPage(position);
    }


    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            // Detaches from the previous pager so it no longer drives this strip.
            this.viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;
        // Replaces any listener already set on the pager; outside code must use
        // setPageChangeListener to keep getting events.
        viewPager.setOnPageChangeListener(this);
    }

    public void setDirs(List<String> dirList) {
        // Rebuilds every tab from scratch; selectedIndex is not reset here, so callers select a
        // page afterwards.
        container.removeAllViews();
        dirNames.clear();
        dirNames.addAll(dirList);
        for (int i = 0; i < dirNames.size(); i++) {
            addDirItem(i, dirNames.get(i));
        }
    }

    public void selectPage(int index) {
        setPage(index, false);
    }

    public void setPage(int index, boolean animate) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        int i = selectedIndex;
        selectedIndex = index;
        viewPager.setCurrentItem(index, false);
        int childCount = container.getChildCount();
        // Clears the old highlight only when that tab still exists among the children and differs
        // from the new index.
        if (i >= 0) {
            if (i < childCount && i != index) {
                container.getChildAt(i).setSelected(false);
            }
        }

        // An out-of-range index still moves the pager but changes no highlight and does not
        // scroll.
        if (index >= 0 && index < childCount) {
            container.getChildAt(index).setSelected(true);
            scrollToItem(index);
        }
    }


    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }


}
