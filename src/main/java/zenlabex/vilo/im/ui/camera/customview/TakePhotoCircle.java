/*
 * ImageView that draws a progress ring over its image, starting at the top and sweeping
 * counterclockwise. configurePaint must be called for the stroked ring style; until then the paint
 * keeps Paint's default fill style. setProgress and setPaintColor both redraw the view.
 */
package zenlabex.vilo.im.ui.camera.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import re.vilo.framework.utils.DensityUtils;

/**
 * take photo image
 *
 */
public class TakePhotoCircle extends ImageView {
    private Paint paint;
    private int screenWidth;
    /**
     * Percent of the ring drawn: 100 is a full circle, and 0 or less draws nothing.
     */
    private float progress = 100;
    private float strokeWidth = DensityUtils.dpToPx(3.0F);

    public TakePhotoCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TakePhotoCircle(Context context) {
        this(context, null);
    }


    public TakePhotoCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        screenWidth = DensityUtils.getScreenWidth();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 配置画笔的样式
     */
    public void configurePaint() {
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.parseColor("#17181C"));
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokeWidth > 0 && progress > 0) {

            float radius = getWidth() / 2;
            // Insetting by half the stroke keeps it inside the view, and the width is used for
            // both axes. For example, width 200 and a 9 px stroke give radius 100 and a square
            // from 4.5 to 195.5.
            float left = radius - (radius - strokeWidth / 2);
            float right = radius + (radius - strokeWidth / 2);

            RectF loadingRectF = new RectF(left, left, right, right);

            // A negative sweep from -90 degrees draws counterclockwise from 12 o'clock; progress
            // 25 gives -90 degrees, a quarter ring.
            float sweepAngle = -360.0F * progress * 0.01F;
            canvas.drawArc(loadingRectF, -90, sweepAngle, false, paint);
        }
    }
}
