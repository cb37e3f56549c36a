/*
 * Shows a row of equal dots and a separate indicator image that slides over them. buildDots
 * rebuilds the row. moveToPosition measures the window distance from the indicator to a dot and
 * animates it over 200 ms, while IndicatorMoveListener adds the animated offset to the indicator's
 * starting left margin. Positions are 0-based and must fall inside the built row.
 */
package zenlabex.vilo.im.ui.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import zenlabex.vilo.im.R;

import re.vilo.framework.utils.DensityUtils;

/**
 * viewpager的指示器，带动画
 */
public class ViewPagerBottomAnimView extends RelativeLayout {

    ImageView indicator;

    private LinearLayout dotContainer;

    private int dotSize;
    private Context context;

    private ValueAnimator moveAnimator;

    /**
     * Buffers reused by getLocationInWindow on every move.
     */
    private int[] indicatorLocation = new int[2];
    private int[] targetLocation = new int[2];

    /**
     * The indicator's left margin when the current move started; IndicatorMoveListener reads it on
     * each frame.
     */
    int startMargin = 0;

    public ViewPagerBottomAnimView(Context context) {
        this(context, null);
    }

    public ViewPagerBottomAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerBottomAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_viewpager_bottom, this);

        indicator = findViewById(R.id.move);
        dotContainer = findViewById(R.id.bottom);

        // Every dot is 14 dp square.
        dotSize = DensityUtils.dpToPx(context, 14.0F);

        moveAnimator = new ValueAnimator();
        moveAnimator.setDuration(200);
        moveAnimator.addUpdateListener(new IndicatorMoveListener(this));
    }

    public void buildDots(int count, int spacing) {
        dotContainer.removeAllViews();
        // A zero or negative count leaves an empty row and hides the indicator.
        if (count <= 0) {
            indicator.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            // The first dot has no margins, and each later dot is offset left by spacing px; e.g.
            // with spacing 10 the second dot starts dotSize + 10 px after the first.
            if (i == 0) {
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.bottomMargin = 0;
            } else {
                layoutParams.leftMargin = spacing;
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;
            }

            dot.setImageResource(R.drawable.switch_yellow_normal);
            dotContainer.addView(dot, layoutParams);
        }
        indicator.setVisibility(View.VISIBLE);
    }

    public void moveToPosition(int position) {
        // Out-of-range positions are ignored, so a call before buildDots does nothing.
        if (position < 0 || position >= dotContainer.getChildCount()) {
            return;
        }
        View targetView = dotContainer.getChildAt(position);
        if (targetView == null) {
            return;
        }
        // The offset is the x difference in window coordinates, so it holds whatever parents the
        // views sit in; e.g. indicator at 200 and target at 260 animate 0..60.
        targetView.getLocationInWindow(targetLocation);
        indicator.getLocationInWindow(indicatorLocation);

        // Captured when each move starts, so a new move begins from where the indicator is now.
        startMargin = ((MarginLayoutParams) indicator.getLayoutParams()).leftMargin;
        moveAnimator.setIntValues(0, targetLocation[0] - indicatorLocation[0]);
        // Starting the animator again while it runs restarts it with the new values.
        moveAnimator.start();
    }
}
