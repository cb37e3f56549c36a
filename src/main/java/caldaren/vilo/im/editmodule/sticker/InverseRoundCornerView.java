/*
 * Paints a fill colour over the whole view except a rounded rectangle inset by the stroke width,
 * leaving a coloured frame with rounded inner corners. Radius, inset and colour come from XML
 * attributes, defaulting to 20 dp, 1 dp and -1, which is opaque white.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import caldaren.vilo.database.StyleableAttrs;
import re.vilo.framework.utils.DensityUtils;

public class InverseRoundCornerView extends View {
    private static final float DEFAULT_CORNER_RADIUS = DensityUtils.dpToPx(20.0f);
    private static final float DEFAULT_STROKE_WIDTH = DensityUtils.dpToPx(1.0f);
    private float cornerRadius = DEFAULT_CORNER_RADIUS;
    private float strokeWidth = DEFAULT_STROKE_WIDTH;
    private int fillColor = -1;

    public InverseRoundCornerView(Context context) {
        this(context, null);
    }

    public InverseRoundCornerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InverseRoundCornerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, so a theme attribute can also supply
        // these values.
        TypedArray styleArray = context.obtainStyledAttributes(attrs, StyleableAttrs.inverseRoundCornerView, defStyle, 0);
        this.cornerRadius = styleArray.getDimension(StyleableAttrs.inverseRoundCornerViewRadius, DEFAULT_CORNER_RADIUS);
        this.strokeWidth = styleArray.getDimension(StyleableAttrs.inverseRoundCornerViewStroke, DEFAULT_STROKE_WIDTH);
        this.fillColor = styleArray.getColor(StyleableAttrs.inverseRoundCornerViewColor, -1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Fill the view, then punch out a rounded rectangle inset by the stroke width
        int saveCount = canvas.saveLayer(0.0f, 0.0f, (float) width, (float) height, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(this.fillColor);
        // DST_OUT removes the layer's pixels wherever the rounded rectangle is drawn, since the
        // paint's default colour is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // In a 200x100 view with a 1 px stroke, the hole spans x 1 to 199 and y 1 to 99.
        canvas.drawRoundRect(new RectF(this.strokeWidth, this.strokeWidth, ((float) width) - this.strokeWidth, ((float) height) - this.strokeWidth), this.cornerRadius, this.cornerRadius, paint);
        canvas.restoreToCount(saveCount);
    }
}
