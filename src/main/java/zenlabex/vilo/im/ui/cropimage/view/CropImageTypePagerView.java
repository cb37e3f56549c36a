/*
 * A horizontal pager that selects the crop mode, with an Original page and a Square page built by
 * TypePagerAdapter. The adapter fills typeLabels with each page's TextView. The pager is narrowed
 * to a sixth of the screen width, given a 24 dp page margin and a 500 ms scroller, and touches on
 * the whole layout are forwarded to it. When scrolling settles on a new page, the listener
 * receives the position and the labels are recoloured: white for the current page and grey for the
 * others.
 */
package zenlabex.vilo.im.ui.cropimage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.ui.camera.customview.ClipViewPager;
import zenlabex.vilo.im.ui.camera.customview.ViewPagerScroller;

import re.vilo.framework.utils.DensityUtils;

/**
 * 切图类型选择pager
 * 原始大小，正方形 切换
 */
public class CropImageTypePagerView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    List<TextView> typeLabels = new ArrayList<TextView>();
    int[] typeNames = {R.string.Original, R.string.Square};

    private CropTypeListener listener;

    ClipViewPager viewPager;
    private TypePagerAdapter adapter;

    /**
     * The last position reported to the listener. It starts at 0, which matches the page the
     * adapter colours white.
     */
    private int currentPosition = 0;

    public CropImageTypePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setListener(CropTypeListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        inflate(context, R.layout.crop_image_type_pager_view, this);

        viewPager = (ClipViewPager) findViewById(R.id.button_flow);
        viewPager.getLayoutParams().width = DensityUtils.getScreenWidth() / 6;

        adapter = new TypePagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        // 增大页边距
        viewPager.setPageMargin(DensityUtils.dpToPx(24.0F));

        // 滚动时间
        ViewPagerScroller scroller = new ViewPagerScroller(NavigationManager.getCurrentActivity());
        scroller.setDuration(500);
        scroller.replaceViewPagerScroller(viewPager);

        setOnTouchListener(new TypePagerTouchListener(this));
    }

    public void setCurrentPosition(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        // A report is made only when the pager goes idle on a page that differs from
        // currentPosition. A swipe that returns to the same page, or repeated idle states, send
        // nothing; settling on page 1 after page 0 reports 1 once.
        if ((state == ViewPager.SCROLL_STATE_IDLE) && (viewPager.getCurrentItem() != currentPosition)) {
            this.currentPosition = viewPager.getCurrentItem();

            if (listener != null) {
                listener.onCropTypeSelected(currentPosition);
            }

            if ((typeLabels != null) && (typeLabels.size() > 0)) {
                for (int i = 0; i < typeLabels.size(); i++) {
                    // The label's index in the list is compared with the pager's current page
                    // index, which relies on the labels having been appended in page order.
                    if (i == viewPager.getCurrentItem()) {
                        typeLabels.get(i).setTextColor(0xffffffff);
                    } else {
                        typeLabels.get(i).setTextColor(0xff9B9B9B);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
