/*
 * Focus indicator image. showFocus centres it on a tapped point inside a RelativeLayout, makes it
 * visible, plays a 500 ms scale-and-fade animation and queues a hide 1.5 s later through
 * hideHandler. The layout constructor reads three resource ids from styled attributes and throws
 * if any is missing. The code-only constructor leaves them at -1, so showFocus on such an instance
 * throws.
 */
package caldaren.vilo.im.cameramodule.cameraview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import caldaren.vilo.database.StyleableAttrs;

public class FocusImageView extends ImageView {

    /**
     * Package-visible so FocusAnimatorListener can drop a pending hide.
     */
    FocusHandler hideHandler;
    private int focusImageId = -1;
    private int focusBackgroundId = -1;
    private int focusAnimationId = -1;

    public FocusImageView(Context context) {
        super(context);
        setVisibility(View.GONE);
        hideHandler = new FocusHandler(this);
    }

    /**
     * Unlike the one-argument constructor, this one does not set the view to GONE.
     */
    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideHandler = new FocusHandler(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.focusImageViewAttrs);
        focusImageId = typedArray.getResourceId(StyleableAttrs.focusImageAttr, -1);
        focusBackgroundId = typedArray.getResourceId(StyleableAttrs.focusBackgroundAttr, -1);
        focusAnimationId = typedArray.getResourceId(StyleableAttrs.focusAnimationAttr, -1);
        typedArray.recycle();

        if (focusImageId == -1 || focusBackgroundId == -1 || focusAnimationId == -1) {
            throw new RuntimeException("Animation is null");
        }
    }

    public void showFocus(Point p) {

        if (focusImageId == -1 || focusBackgroundId == -1 || focusAnimationId == -1) {
            throw new RuntimeException("focus image is null");
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // The margins centre the view on p. For example, a 100x100 view at (300, 400) gets
        // leftMargin 250 and topMargin 350. The layout params must be RelativeLayout.LayoutParams
        // for the cast to succeed.
        params.topMargin = p.y - getHeight() / 2;
        params.leftMargin = p.x - getWidth() / 2;
        this.setLayoutParams(params);
        this.setVisibility(View.VISIBLE);
        this.setImageResource(focusImageId);
        animateFocus(this);
        // Each call queues another hide; FocusAnimatorListener removes the earlier ones when the
        // new animation starts.
        hideHandler.sendEmptyMessageDelayed(0, 1500L);
    }

    public void animateFocus(View focusView) {
        // Values run from 1.4 down to 1 over 500 ms, and FocusAnimatorUpdateListener applies them
        // as scale and alpha.
        ObjectAnimator focusAnimator = ObjectAnimator.ofFloat(focusView, "focus",
                1.4f, 1f);
        focusAnimator.addUpdateListener(new FocusAnimatorUpdateListener(this, focusView));
        focusAnimator.addListener(new FocusAnimatorListener(this));
        focusAnimator.setDuration(500L);
        focusAnimator.start();
    }

}
