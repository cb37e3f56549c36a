/*
 * An ImageView that clips everything it draws to a rounded rectangle the size of the view, with
 * each corner's radius read from styled attributes. The constructor works out the radii once and
 * stores them in cornerRadii. On every draw, onDraw builds the clip path from them, fills it with
 * backgroundColor and then lets ImageView draw the image inside the clip.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import caldaren.vilo.database.StyleableAttrs;

public class RoundCornerImageView20 extends ImageView {
    private int radius;
    private float[] cornerRadii;
    private int topLeftRadius;
    private int bottomLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    public int backgroundColor;

    public RoundCornerImageView20(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.radius = 10;
        // Starting array with the default 10 px on every corner; the constructor replaces it at
        // the end, once the attributes have been read.
        this.cornerRadii = new float[]{(float)this.radius, (float)this.radius, (float)this.radius, (float)this.radius, (float)this.radius, (float)this.radius, (float)this.radius, (float)this.radius};
        this.backgroundColor = 0;
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.roundCorner, defStyleAttr, 0);
        // The general radius falls back to 10 px, and each corner below falls back to the general
        // radius, so setting only radius rounds all four corners alike.
        this.radius = array.getDimensionPixelSize(StyleableAttrs.radius, this.radius);
        this.topLeftRadius = array.getDimensionPixelSize(StyleableAttrs.topLeftRadius, this.radius);
        this.bottomLeftRadius = array.getDimensionPixelSize(StyleableAttrs.bottomLeftRadius, this.radius);
        this.topRightRadius = array.getDimensionPixelSize(StyleableAttrs.topRightRadius, this.radius);
        this.bottomRightRadius = array.getDimensionPixelSize(StyleableAttrs.bottomRightRadius, this.radius);
        // Path.addRoundRect takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so each corner value appears twice.
        this.cornerRadii = new float[]{(float)this.topLeftRadius, (float)this.topLeftRadius, (float)this.topRightRadius, (float)this.topRightRadius, (float)this.bottomRightRadius, (float)this.bottomRightRadius, (float)this.bottomLeftRadius, (float)this.bottomLeftRadius};
        // A TypedArray must be recycled after use; no attribute is read after this point.
        array.recycle();
    }

    public RoundCornerImageView20(Context context) {
        // With a null attribute set, no attributes are supplied, so every corner uses the 10 px
        // default.
        this(context, (AttributeSet)null);
    }

    public RoundCornerImageView20(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int width = this.getWidth();
        int height = this.getHeight();
        // Adds the anti-alias and bitmap-filter flags to every paint used on this canvas, for both
        // the fill and the scaled image.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        path.addRoundRect(new RectF(0.0F, 0.0F, (float)width, (float)height), this.cornerRadii, Path.Direction.CW);
        // Clipping before drawColor and super.onDraw keeps both the fill and the image inside the
        // rounded shape.
        canvas.clipPath(path);
        canvas.drawColor(this.backgroundColor, PorterDuff.Mode.SRC_IN);
        super.onDraw(canvas);
    }
}
