/*
 * Hosts a NoScrollViewPager with a dot indicator view below it and runs optional autoplay. Styled
 * attributes set the dot sizes and the indicator's bottom margin. setupPager attaches a
 * PageChangeRelay, which keeps currentPosition in step with the pager and moves the indicator.
 * AutoScrollTask shares pageCount, currentPosition, loopEnabled, scrollDelay and handler with this
 * class. Touches pause autoplay on press and resume it on release.
 */
package zenlabex.vilo.im.ui.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.DrawableIds;

import re.vilo.framework.ui.NoScrollViewPager;
import re.vilo.framework.utils.DensityUtils;

/**
 * 带底部指示小圆点的轮播
 */
public class DotViewPager extends FrameLayout {

    protected NoScrollViewPager viewPager;

    protected ViewPagerBottomAnimView bottomView;

    private Context context;

    private ImageView topImage;

    private int selectedDotSize;
    private int dotSize;

    /**
     * PageChangeRelay forwards page events to this outside listener; it may be null.
     */
    ViewPager.OnPageChangeListener pageListener;

    /**
     * Number of real pages; in loop mode the pager also uses extra positions 0 and pageCount+1
     * around them.
     */
    int pageCount;
    /**
     * The adapter position PageChangeRelay last read, or the one AutoScrollTask last set.
     */
    int currentPosition = 0;

    private int defaultDotCount = 5;

    boolean autoPlayEnabled;
    private boolean autoScrolling = false;

    boolean loopEnabled = false;

    /**
     * Delay in ms between autoplay steps.
     */
    int scrollDelay = 1000;
    private int bottomMargin;

    /**
     * Runs scrollTask on the main thread; AutoScrollTask reposts itself on this same handler.
     */
    MainThreadTimer handler = new MainThreadTimer();

    private int dotLightRes = 0;
    private int dotDarkRes = 0;

    /**
     * A single instance, so removeCallbacks in stopAutoScroll finds every pending post of it.
     */
    final Runnable scrollTask = new AutoScrollTask(this);

    public DotViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotViewPager(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
        setupPager();
    }

    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        // Indexes 2, 1 and 0 of DrawableIds.navIcons give the selected dot size, the dot size and
        // the bottom margin; both sizes default to 5 dp.
        final TypedArray array = context.obtainStyledAttributes(attrs, DrawableIds.navIcons);
        selectedDotSize = array.getDimensionPixelSize(2, DensityUtils.dpToPx(context, 5.0F));

        dotSize = array.getDimensionPixelSize(1, DensityUtils.dpToPx(context, 5.0F));
        bottomMargin = array.getDimensionPixelOffset(0, 0);
        array.recycle();
        LayoutInflater.from(context).inflate(R.layout.layout_viewpage_dot, this);
        viewPager = findViewById(R.id.viewpager);
        bottomView = findViewById(R.id.bottom_layout);
        topImage = findViewById(R.id.default_top_image);

        dotLightRes = R.drawable.dot_light;
        dotDarkRes = R.drawable.dot_drak;
    }

    private void setupPager() {
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) bottomView.getLayoutParams();
        params.bottomMargin = bottomMargin;
        bottomView.setLayoutParams(params);
        viewPager.addOnPageChangeListener(new PageChangeRelay(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only with autoplay on: a press cancels the pending step, and a lift or cancel posts a
        // new one, so pages do not advance under a finger. The event still reaches the children.
        if (autoPlayEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoScroll();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    startAutoScroll();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void startAutoScroll() {
        if (autoPlayEnabled) {
            autoScrolling = true;
            // The first step waits scrollDelay ms; after that scrollTask reposts itself.
            handler.postDelayed(scrollTask, scrollDelay);
        }
    }

    public void stopAutoScroll() {
        if (autoPlayEnabled) {
            autoScrolling = false;
            handler.removeCallbacks(scrollTask);
        }
    }
}
