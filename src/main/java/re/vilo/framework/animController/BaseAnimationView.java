/*
 * Base view that draws its controller's animation and ties the controller's animators to the
 * view's lifecycle. Animators are built once, on the first layout. After that, attaching starts
 * them, detaching clears the controller's fragment and cancels them, and a switch to GONE or
 * INVISIBLE ends them while other visibilities start them. When the parent gives no exact size,
 * the view measures as a square of 45 dp or less.
 */
package re.vilo.framework.animController;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import re.vilo.framework.animController.BaseAnimationController.AnimStatus;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.DensityUtils;

public abstract class BaseAnimationView extends View {
    protected final String className = getClass().getSimpleName();

    /**
     * Shared red, filled, anti-aliased paint passed to every drawAnimation call.
     */
    private Paint paint;

    public BaseAnimationController controller;

    public BaseAnimationView(Context context) {
        super(context);
        init(null, 0);
    }

    public BaseAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public BaseAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void init(AttributeSet attrs, int defStyle) {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);

        // Called from the constructor, so a subclass's createController runs before that
        // subclass's own field initializers.
        controller = createController();
        controller.setAnchorView(this);
    }

    public abstract BaseAnimationController createController();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DensityUtils.dpToPx(45f);
        // With a default of 90 px: AT_MOST 60 gives 60, AT_MOST 200 gives 90, EXACTLY 200 gives
        // 200, and UNSPECIFIED gives 90.
        widthMeasureSpec = resolveMeasureSize(size, widthMeasureSpec);
        heightMeasureSpec = resolveMeasureSize(size, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    private int resolveMeasureSize(int size, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // The result stays 0 only for a mode outside the three cases below.
        int result = 0;
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED: // 未指定尺寸，使用默认大小
                result = size;
                break;
            case MeasureSpec.AT_MOST: // wrap_content，取默认大小与可用大小的较小值
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY: // 精确值模式，使用指定大小
                result = specSize;
                break;

        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawController(canvas);
    }

    void drawController(Canvas canvas) {
        controller.drawAnimation(canvas, paint);
    }

    private boolean laidOut;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The flag makes animator creation happen once, and later layouts reuse the same
        // animators.
        if (!laidOut) {
            laidOut = true;
            initAnimators();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a real change dispatches, so repeated calls with the same value neither restart nor
        // end animators.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                // INVISIBLE ends the animators too, which jumps them to their final values.
                controller.dispatchStatus(AnimStatus.END);
            } else {
                controller.dispatchStatus(AnimStatus.START);
            }
        }

    }

    void initAnimators() {
        controller.initAnimators();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach laidOut is still false, and the first layout only builds the
        // animators, so they start here only on a later re-attach or through setVisibility.
        if (laidOut) {
            controller.dispatchStatus(AnimStatus.START);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The controller's fragment and stack references are dropped before the animators are
        // cancelled.
        controller.setFragment((NavigationFragment) null);
        controller.dispatchStatus(AnimStatus.CANCEL);
    }
}
