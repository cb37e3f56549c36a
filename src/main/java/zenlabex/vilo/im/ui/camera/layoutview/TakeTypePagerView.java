/*
 * Shows a pager of capture-type labels and tells PageSelectListener which type settled in the
 * center. The label list depends on the mode read from TieGroupState at construction: Photo then
 * Video, GIF alone with the pager hidden behind a tip, or Video then Photo. When a page change
 * settles, the new label maps to 0 for Video or GIF and 1 for Photo. The label views are then
 * recoloured so that only the current page is white.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import caldaren.vilo.im.tietiedatamodule.TieGroupState;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.ui.camera.customview.ClipViewPager;
import zenlabex.vilo.im.ui.camera.customview.ViewPagerScroller;

import re.vilo.framework.utils.DensityUtils;

public class TakeTypePagerView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private RelativeLayout typeContainer;
    ClipViewPager typePager;
    private TextView makeGifTip;

    TakeTypePagerAdapter pagerAdapter;
    List<TextView> typeTextViews = new ArrayList<>();
    int currentPage = 0;
    PageSelectListener typeListener;

    String[] typeLabels;
    String videoLabel, photoLabel, gifLabel;

    public TakeTypePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.button_pager_view, this);
        typeContainer = (RelativeLayout) findViewById(R.id.rl_type_container);
        typePager = (ClipViewPager) findViewById(R.id.button_flow);
        makeGifTip = (TextView) findViewById(R.id.tv_make_to_gif_tip);
        makeGifTip.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) typeContainer.getLayoutParams();
        // The container is one sixth of the screen wide. Its height is 67/248 of the space under
        // the square preview and 44dp bar, which is 134 px when that space is 496 px.
        layoutParams.width = DensityUtils.getScreenWidth() / 6;
        layoutParams.height = (DensityUtils.getScreenHeight() - DensityUtils.getScreenWidth() - DensityUtils.dpToPx(44.0F)) * 67 / 248;
        videoLabel = getContext().getString(R.string.Video);
        photoLabel = getContext().getString(R.string.Photo);
        gifLabel = getContext().getString(R.string.Take_GIF);
        if (TieGroupState.getInstance().isFilterType1to3()) {
            typeLabels = new String[]{photoLabel, videoLabel};
        } else if (TieGroupState.getInstance().isSpecialGroup()) {
            layoutParams.width = DensityUtils.getScreenWidth();
            typeLabels = new String[]{gifLabel};
        } else {
            typeLabels = new String[]{videoLabel, photoLabel};
        }

        if (TieGroupState.getInstance().isSpecialGroup()) {
            typePager.setVisibility(GONE);
            makeGifTip.setVisibility(VISIBLE);
        } else {
            typePager.setVisibility(VISIBLE);
            makeGifTip.setVisibility(GONE);
        }

        initPager();
    }

    private void initPager() {
        pagerAdapter = new TakeTypePagerAdapter(this);
        typePager.setAdapter(pagerAdapter);
        typePager.setOnPageChangeListener(this);
        typePager.setPageMargin(DensityUtils.dpToPx(10.0F));

        // change viewPager scroller animator
        ViewPagerScroller scroller = new ViewPagerScroller(NavigationManager.getCurrentActivity());
        scroller.setDuration(500);
        scroller.replaceViewPagerScroller(typePager);

        this.setOnTouchListener(new TakeTypePagerTouchListener(this));
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    // change take type label when scroll taketype viewpager
    @Override
    public void onPageScrollStateChanged(int arg0) {

        // State 0 is ViewPager.SCROLL_STATE_IDLE. Comparing with currentPage reports each page
        // change once, and a swipe that settles back on the same page reports nothing.
        if (arg0 == 0 && typePager.getCurrentItem() != currentPage) {
            currentPage = typePager.getCurrentItem();

            if (typeListener != null) {
                // The mapping goes by label, not by index, so Photo-first order still reports
                // Photo as 1: in filter types 1 to 3, page 0 reports 1 and page 1 reports 0. A
                // label matching none of the three reports nothing.
                if (typeLabels[currentPage].equals(videoLabel)
                        || typeLabels[currentPage].equals(gifLabel)) {
                    typeListener.onPositionSelected(0);
                } else if (typeLabels[currentPage].equals(photoLabel)) {
                    typeListener.onPositionSelected(1);
                }
            }

            if (typeTextViews != null && typeTextViews.size() > 0) {
                for (int j = 0; j < typeTextViews.size(); j++) {
                    // Index j is matched against the pager's current page, so the view at that
                    // index turns white and the others turn opaque grey.
                    if (j == typePager.getCurrentItem()) {
                        typeTextViews.get(j).setTextColor(0xFFFFFFFF);
                    } else {
                        typeTextViews.get(j).setTextColor(0xFF8D8D8D);
                    }
                }
            }
        }
    }

    @Override
    public void onPageSelected(int arg0) {

    }
}
