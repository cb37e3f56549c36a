/*
 * Provides a sliding panel with two SeekBars: adjust_bar for filter strength and body_bar for face
 * or body strength, each with a percent label. Progress from 0 to 100 is stored on the current
 * TieTieItem2 as a fraction from 0 to 1. adjust_bar notifies adjustListener on every change, while
 * body_bar notifies bodyTouchListener only when the drag ends. animate slides the panel along
 * translationY and reports the result to FilterAnimatorListener, and dispatchTouchEvent drops all
 * touches while touchLocked is set.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import zenlabex.vilo.im.R;

public class FilterAdjustLayout extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    private TextView curValueView;
    private TextView bodyValueView;
    private SeekBar adjustBar;
    private SeekBar bodyBar;
    /**
     * Fractions from 0 to 1 read from the item; the bars show them times 100.
     */
    private float filterConcentration;
    private float faceConcentration;
    /**
     * Set through setChangeListener and passed on to nobody in this class; FilterAnimatorListener
     * can reach it because it holds this layout.
     */
    AnimationCallback changeListener;
    private ProgressCallback bodyTouchListener;
    private ProgressCallback adjustListener;
    private TieTieItem2 item;
    private View wholeLayout;
    /**
     * While true, dispatchTouchEvent swallows every touch, so neither bar nor the back button
     * responds.
     */
    boolean touchLocked = false;

    public FilterAdjustLayout(Context context) {
        super(context);
        initView(context);
    }

    public FilterAdjustLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterAdjustLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_filter_adjust_layout, this);
        setBackgroundResource(R.color.transparent);
        bodyBar = (SeekBar) findViewById(R.id.body_bar);
        bodyBar.setOnSeekBarChangeListener(this);
        bodyValueView = (TextView) findViewById(R.id.body_value_view);

        // When TieGroupState reports isFilterType1to3, the whole body-strength row is hidden, so
        // only the filter bar remains.
        if (TieGroupState.getInstance().isFilterType1to3()) {
            findViewById(R.id.body_strength).setVisibility(GONE);
            bodyBar.setVisibility(GONE);
            bodyValueView.setVisibility(GONE);
        }
        ((TextView) findViewById(R.id.effect_strength)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.body_strength)).getPaint().setFakeBoldText(true);
        bodyValueView.getPaint().setFakeBoldText(true);

        wholeLayout = findViewById(R.id.whole_layout);
        adjustBar = (SeekBar) findViewById(R.id.adjust_bar);
        adjustBar.setOnSeekBarChangeListener(this);
        // The back button slides the panel out; the null item is ignored on the hide path.
        findViewById(R.id.back).setOnClickListener(v -> animate(false, null));
        curValueView = (TextView) findViewById(R.id.cur_value_view);
        curValueView.getPaint().setFakeBoldText(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A null item is ignored and the previous one kept. Values are truncated to whole percents:
     * 0.756 shows as 75%. Because item is assigned first, the onProgressChanged call that
     * setProgress triggers when the value changes writes 0.75 back into the item and notifies
     * adjustListener.
     */
    public void setItem(TieTieItem2 item) {
        if (item == null) {
            return;
        }
        this.item = item;

        filterConcentration = item.getItem_filter_concentration();

        adjustBar.setProgress((int) (filterConcentration * 100));
        curValueView.setText(String.valueOf((int) (filterConcentration * 100)) + "%");

        faceConcentration = item.getItem_face_concentration();
        bodyBar.setProgress((int) (faceConcentration * 100));
        bodyValueView.setText(String.valueOf((int) (faceConcentration * 100)) + "%");
    }

    /**
     * The move uses the measured height of wholeLayout, so before layout the height is 0 and
     * nothing moves. Showing slides from that height up to 0 and loads the item; hiding slides
     * from 0 down to the height. Both take 250 ms with acceleration.
     */
    public void animate(boolean visible, TieTieItem2 item) {
        if (wholeLayout == null) {
            return;
        }

        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(wholeLayout);
        animator.setPropertyName("translationY");

        animator.setDuration(250);
        animator.setInterpolator(new AccelerateInterpolator());

        if (visible) {
            animator.setFloatValues(wholeLayout.getHeight(), 0);
            setItem(item);
        } else {
            animator.setFloatValues(0, wholeLayout.getHeight());
        }
        animator.addListener(new FilterAnimatorListener(this, visible));
        animator.start();
    }

    /**
     * The fromUser flag is not checked, so programmatic setProgress calls update the item too.
     * Progress 42 becomes 0.42.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        float fValue = i / 100f;
        switch (seekBar.getId()) {
            case R.id.body_bar:
                bodyValueView.setText(i + "%");
                if (item != null) {
                    item.setItem_face_concentration(fValue);
                }
                break;
            case R.id.adjust_bar:
                curValueView.setText(String.valueOf(i) + "%");

                if (item != null) {
                    item.setItem_filter_concentration(fValue);
                }

                if (adjustListener != null) {
                    adjustListener.onProgress(fValue);
                }

                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * body_bar reports its value only on release. adjust_bar does nothing here because it already
     * reported each change live.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int curProgress = seekBar.getProgress();
        float fValue = curProgress / 100f;
        switch (seekBar.getId()) {
            case R.id.body_bar:
                if (bodyTouchListener != null) {
                    bodyTouchListener.onProgress(fValue);
                }
                break;
            case R.id.adjust_bar:
                break;
        }
    }

    public void setChangeListener(AnimationCallback l) {
        changeListener = l;
    }

    public void setBodyTouchListener(ProgressCallback l) {
        bodyTouchListener = l;
    }

    public void setAdjustListener(ProgressCallback l) {
        adjustListener = l;
    }
}
