/*
 * Tab bar for the editor that switches one menu container between the filter list and the beauty
 * sliders. Both panels are created once in initViews and swapped in and out of menuContainer by
 * the tab clicks, so their state lasts across switches. The filter tab starts selected. The other
 * public methods delegate to the filter list, the filter adjust layout or the beauty panel.
 */
package zenlabex.vilo.im.module.edit.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.edit.widget.editfilter.EditFilterTabView;
import zenlabex.vilo.im.module.edit.widget.editfilter.FilterItemListener;
import zenlabex.vilo.im.ui.edit.view.layout.AnimationCallback;
import zenlabex.vilo.im.ui.edit.view.layout.FilterAdjustLayout;
import zenlabex.vilo.im.ui.edit.view.layout.ProgressCallback;

/**
 * 编辑视图滤镜/美颜切换的TAB
 */

public class EditTabView extends ConstraintLayout {
    protected ImageView filterTab;
    protected ImageView beautyTab;
    protected FrameLayout menuContainer;
    protected FilterAdjustLayout filterAdjustView;

    private EditFilterTabView filterTabView;
    private BeautyAdjustLayout beautyAdjustView;
    private View dividerView;

    public EditTabView(Context context) {
        this(context, null);
    }

    public EditTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        bindTabClicks();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_tab, this);
        menuContainer = findViewById(R.id.menu_layout);
        filterAdjustView = findViewById(R.id.filter_adjust_layout);
        filterTab = findViewById(R.id.filter);
        beautyTab = findViewById(R.id.beauty);
        dividerView = findViewById(R.id.line);
        // Both panels are built in code rather than from the layout, and are attached to
        // menuContainer only when their tab is active.
        filterTabView = new EditFilterTabView(context);
        beautyAdjustView = new BeautyAdjustLayout(context);
    }

    private void bindTabClicks() {
        filterTab.setOnClickListener(v->{
            beautyTab.setSelected(false);
            filterTab.setSelected(true);
            // The container holds one panel at a time. Removing the current one first also means
            // addView never receives a view that still has a parent, which Android rejects with an
            // IllegalStateException.
            menuContainer.removeAllViews();
            menuContainer.addView(filterTabView);
        });

        beautyTab.setOnClickListener(v->{
            beautyTab.setSelected(true);
            filterTab.setSelected(false);
            menuContainer.removeAllViews();
            menuContainer.addView(beautyAdjustView);
            // Only the beauty tab hides the filter adjust layout. Selecting the filter tab leaves
            // its visibility unchanged.
            filterAdjustView.setVisibility(GONE);
        });
        // Initial state at construction: the filter tab is selected, its list is shown, and the
        // beauty sliders are loaded from BeautyManager so they already show the current values
        // when first opened.
        beautyTab.setSelected(false);
        filterTab.setSelected(true);
        beautyAdjustView.refreshValues();
        menuContainer.removeAllViews();
        menuContainer.addView(filterTabView);
    }

    /**
     * Returns the index that the filter list finds for the given id.
     */
    public int getFilterValue(int id) {
        return filterTabView.findIndex(id);
    }

    public void selectFilter(int prevId) {
        filterTabView.selectIndex(prevId, true);
    }

    public void setFilterValue(int groupId, int itemId) {
        filterTabView.refreshFilter(groupId, itemId);
    }

    /**
     * Passes the item and the manual flag to the filter adjust layout's animation.
     */
    public void applyFilterItem(TieTieItem2 item, boolean manual) {
        filterAdjustView.animate(manual, item);
    }

    public void hideAdjustView() {
        filterAdjustView.setVisibility(View.GONE);
    }

    public void setFilterTabVisible(boolean visible) {
        if (visible) {
            filterTab.setVisibility(View.VISIBLE);
        } else {
            filterTab.setVisibility(View.GONE);
        }
    }

    public void setDividerVisible(boolean visible) {
        if (visible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    public void setBeautyTabVisible(boolean visible) {
        if (visible) {
            beautyTab.setVisibility(View.VISIBLE);
        } else {
            beautyTab.setVisibility(View.GONE);
        }
    }

    public boolean isAdjustVisible() {
        return filterAdjustView.getVisibility() == View.VISIBLE;
    }

    /**
     * Setting a listener is skipped if the filter list is absent.
     */
    public void setFilterListener(FilterItemListener listener) {
        if (filterTabView != null) {
            filterTabView.setListener(listener);
        }
    }

    public void setAdjustListener(AnimationCallback listener) {
        if (filterAdjustView != null) {
            filterAdjustView.setChangeListener(listener);
        }
    }

    public void addAdjustValueListener(ProgressCallback listener) {
        filterAdjustView.setBodyTouchListener(listener);
    }

    public void removeAdjustValueListener(ProgressCallback listener) {
        filterAdjustView.setAdjustListener(listener);
    }

    public void setBeautyListener(ValueListener whiteListener) {
        beautyAdjustView.setWhiteListener(whiteListener);
    }

    public void removeBeautyListener(ValueListener shapeListener) {
        beautyAdjustView.setShapeListener(shapeListener);
    }
}
