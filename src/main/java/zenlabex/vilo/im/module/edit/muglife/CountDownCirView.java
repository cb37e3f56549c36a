/*
 * Image view that draws a circular stroke over its image for the part of a countdown still left.
 * setProgress stores a percentage and redraws. onMeasure fits a square arc rectangle into the
 * smaller side, inset by half the stroke so the stroke stays inside the view. onDraw sweeps
 * clockwise from the progress point back to the top.
 */
package zenlabex.vilo.im.module.edit.muglife;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import zenlabex.vilo.im.R;
import re.vilo.framework.utils.DensityUtils;

public class CountDownCirView extends ImageView {
    private Paint paint;
    private int progress;
    private int radius;
    private int arcRadius;
    private RectF arcRect;
    /**
     * Used for the inset in onMeasure; setStrokeWidth only invalidates, so a changed width moves
     * the arc inset only after the next measure pass.
     */
    private int strokeWidth = DensityUtils.scaleByScreenWidth(2.0F);

    public CountDownCirView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public CountDownCirView(Context context) {
        this(context, null);
    }

    public CountDownCirView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getContext().getResources().getColor(R.color.black));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        arcRect = new RectF();
    }

    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
        strokeWidth = width;
        invalidate();
    }

    public void setProgress(int value) {
        progress = value;
        invalidate();
    }

    public void setPaintColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a 100x80 view gives radius 40; with stroke 4, arcRadius is 38 and the rectangle
        // spans 2..78 on both axes, centred at (40,40), so a non-square view keeps the circle
        // against its top-left.
        radius = Math.min(width, height) / 2;
        arcRadius = radius - strokeWidth / 2;
        arcRect.set((float) (radius - arcRadius), (float) (radius - arcRadius),
                (float) (radius + arcRadius), (float) (radius + arcRadius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Negative progress or a zero stroke draws nothing beyond the image itself.
        if (strokeWidth > 0 && progress >= 0) {
            // The remaining arc runs from the progress point back to the top
            int startAngle = 270 + ((progress * 360) / 100);
            // Angles start at 3 o'clock, so 270 is the top. Example: progress 25 gives start 360
            // (not wrapped) and sweep 270; progress 50 gives 450, wrapped to 90, sweep 180, ending
            // back at 270. Integer division rounds down, so progress 33 gives 118 degrees.
            if (startAngle > 360) {
                startAngle -= 360;
            }
            canvas.drawArc(arcRect, (float) startAngle, (float) (360 - ((progress * 360) / 100)), false, paint);
        }
    }
}
