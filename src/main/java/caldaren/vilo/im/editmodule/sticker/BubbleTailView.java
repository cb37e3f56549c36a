/*
 * Draws a speech-bubble tail: a white triangle with a black outline whose base is centred on the
 * top edge and whose tip touches the bottom centre. setStrokeScale sets the outline width and the
 * base width from a text size measured against a 100 dp reference. onDraw reads both values on the
 * next draw.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class BubbleTailView extends ImageView {
    public static final float DEFAULT_TAIL_WIDTH = DensityUtils.dpToPx(15.0f);
    public static final float MAX_TAIL_WIDTH = DensityUtils.dpToPx(100.0f);
    public static final float MIN_STROKE_WIDTH = DensityUtils.dpToPx(0.5f);
    public static final float REFERENCE_SIZE = DensityUtils.dpToPx(100.0f);
    private static final String TAG = "BubbleTailView";
    private Paint fillPaint;
    private Paint strokePaint;
    private float strokeWidth;
    private float tailWidth;

    public BubbleTailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokeWidth = MIN_STROKE_WIDTH;
        this.tailWidth = DensityUtils.dpToPx(15.0f);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setStrokeScale(float baseTextSize) {
        // The stroke scales linearly with no bounds: a text size equal to REFERENCE_SIZE gives 0.5
        // dp, twice that gives 1 dp.
        this.strokeWidth = (MIN_STROKE_WIDTH * baseTextSize) / REFERENCE_SIZE;
        // The tail width is kept between 15 dp and 100 dp, so text sizes below the reference never
        // narrow it; twice the reference gives 30 dp, ten times gives 150 dp, clamped to 100 dp.
        // Nothing is redrawn here.
        this.tailWidth = (DEFAULT_TAIL_WIDTH * baseTextSize) / REFERENCE_SIZE;
        if (this.tailWidth > MAX_TAIL_WIDTH) {
            this.tailWidth = MAX_TAIL_WIDTH;
        }
        if (this.tailWidth < DEFAULT_TAIL_WIDTH) {
            this.tailWidth = DEFAULT_TAIL_WIDTH;
        }
        Logger.catchVerbose(TAG, "tail stroke :" + baseTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        this.fillPaint.setColor(Color.WHITE);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setAntiAlias(true);
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.strokePaint.setAntiAlias(true);
        Path path = new Path();
        // The base corners sit tailWidth / 2 either side of the centre on the top edge; for a view
        // 100 px wide and a 30 px tail they fall at x 35 and x 65.
        path.moveTo((((float) measuredWidth) - this.tailWidth) / 2.0f, 0.0f);
        path.lineTo((float) (measuredWidth / 2), (float) measuredHeight);
        path.lineTo((((float) measuredWidth) + this.tailWidth) / 2.0f, 0.0f);
        path.lineTo((((float) measuredWidth) - this.tailWidth) / 2.0f, 0.0f);
        path.close();
        // The fill is drawn first and the outline after it, so the stroke stays visible on top of
        // the fill.
        canvas.drawPath(path, this.fillPaint);
        canvas.drawPath(path, this.strokePaint);
    }
}
