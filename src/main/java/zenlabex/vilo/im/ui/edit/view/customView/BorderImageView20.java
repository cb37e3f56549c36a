/*
 * An ImageView that draws its image first and then strokes a rectangle around its full bounds on
 * top of it. The stroke starts black and 10 pixels wide, and setBorderColor changes its colour and
 * asks for a redraw.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView20 extends ImageView {
    /**
     * Stroke paint shared by setBorderColor and onDraw; every constructor runs init, so it is
     * never null when those run.
     */
    private Paint paint;
    private int borderColor;
    private int borderWidth;

    public BorderImageView20(Context context) {
        super(context);
        init();
    }

    public BorderImageView20(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BorderImageView20(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        borderWidth = 10;
        paint.setStrokeWidth(borderWidth);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        paint.setColor(this.borderColor);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the view edge at (0, 0, w, h), so with a width of 10 only about
        // the inner 5 pixels fall inside the view's bounds.
        if (borderWidth > 0) {
            Path path = new Path();
            int w = getWidth();
            int h = getHeight();
            //画边框
            path.addRect(new RectF(0, 0, w, h), Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }
}
