/*
 * Draws a dot in the middle of the view and a ring that grows from nothing to the shorter half
 * side while its alpha falls from 160 to 0, repeating every 1500 ms. It asks for the next frame
 * from onDraw itself for as long as the view is VISIBLE.
 */
package zenlabex.vilo.im.logic.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marks the user's position on the map: a dot with a ring that keeps widening and fading while the
 * view is shown.
 */
public class CoordinateAnimationView extends View {

    private static final long PERIOD_MS = 1500;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CoordinateAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.rgb(33, 150, 243));
        ringPaint.setColor(Color.rgb(33, 150, 243));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        // Phase runs from 0 to just under 1 each period: 750 ms into a period gives 0.5, so the
        // ring's radius is half of max and its alpha is 80.
        float phase = (SystemClock.uptimeMillis() % PERIOD_MS) / (float) PERIOD_MS;
        ringPaint.setAlpha((int) (160 * (1 - phase)));
        canvas.drawCircle(cx, cy, max * phase, ringPaint);
        // The dot is drawn after the ring so it stays on top.
        canvas.drawCircle(cx, cy, max / 5f, dotPaint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
