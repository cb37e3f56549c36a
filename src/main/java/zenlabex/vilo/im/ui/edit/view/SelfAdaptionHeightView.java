/*
 * Frame layout with a transparent background that holds at most one child: adding a view replaces
 * any current children unless that view is already a child. It is clickable, so taps its children
 * do not handle stop here, and touchBlocked can make it consume every touch before children see
 * it.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Self adaption height view.
 */
public class SelfAdaptionHeightView extends FrameLayout {

    private boolean touchBlocked = false;
    private ObjectAnimator showAnimator = new ObjectAnimator();
    private ObjectAnimator hideAnimator = new ObjectAnimator();

    public SelfAdaptionHeightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfAdaptionHeightView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTransparentBackground(context);
        makeClickable();
    }

    private void applyTransparentBackground(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void makeClickable() {
        setClickable(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes the whole gesture, so no child or click
        // handler gets it.
        if (touchBlocked) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void addView(View child) {
        int size = getChildCount();
        for(int i = 0; i < size; i++) {
            // Adding an existing child is a no-op, which also avoids removing and re-adding it.
            if(getChildAt(i).equals(child)) return;
        }
        // Other children are dropped first, so adding B while A is shown leaves only B.
        removeAllViews();
        super.addView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        int size = getChildCount();
        for(int i = 0; i < size; i++) {
            if(getChildAt(i).equals(child)) return;
        }
        removeAllViews();
        super.addView(child, params);
    }
}
