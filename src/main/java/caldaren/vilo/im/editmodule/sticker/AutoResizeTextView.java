/*
 * Shrinks a TextView's font until its text fits the laid-out area, and at the minimum size cuts
 * the text off with an ellipsis. Text and size changes set needsResize, and onLayout then calls
 * resizeText with the area inside the compound padding. originalTextSize follows sizes set from
 * outside, and fitted sizes go through the superclass setter so that the original is kept. When a
 * listener is set, it receives the old and new size after each fit.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
    /**
     * Upper bound for where the next fit starts; 0 means no bound, and restoreTextSize resets it
     * to the original size.
     */
    private float lastTextSize;
    private boolean ellipsizeEnabled;
    private TextResizeListener listener;
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;
    private float originalTextSize;
    private boolean needsResize;
    /**
     * Floor in pixels for shrinking, 6 by default; if the text is still too tall at this size, the
     * ellipsis step runs.
     */
    private float minTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.needsResize = false;
        this.lastTextSize = 0.0f;
        this.minTextSize = 6.0f;
        this.lineSpacingMultiplier = 1.0f;
        this.lineSpacingExtra = 0.0f;
        this.ellipsizeEnabled = true;
        this.originalTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        this.needsResize = true;
        // Each text change puts the original size back, so the next layout fits from it rather
        // than from an already shrunk size.
        restoreTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a real size change marks a resize; the fit itself runs later, in onLayout.
        if (w != oldw || h != oldh) {
            this.needsResize = true;
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // A size set from outside becomes the new original size. resizeText applies its fitted
        // size through the superclass, so the original size is kept for later fits.
        this.originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        this.originalTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Kept so that the StaticLayout measurements use the same spacing the view draws with.
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }

    public void restoreTextSize() {
        // Does nothing while the original size is 0 or less.
        if (this.originalTextSize > 0.0f) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.originalTextSize);
            this.lastTextSize = this.originalTextSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || this.needsResize) {
            // Passes the area the text actually gets: the view size minus the compound padding on
            // each axis.
            resizeText((right - left) - (getCompoundPaddingLeft() + getCompoundPaddingRight()), (bottom - top) - (getCompoundPaddingBottom() + getCompoundPaddingTop()));
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // Empty text, a zero or negative area, or an original size of 0 skips the fit and leaves
        // needsResize set.
        if (text != null && text.length() != 0 && height > 0 && width > 0 && this.originalTextSize != 0.0f) {
            // Measures the transformed text, the form the view actually draws.
            if (getTransformationMethod() != null) {
                text = getTransformationMethod().getTransformation(text, this);
            }
            TextPaint paint = getPaint();
            float oldTextSize = paint.getTextSize();
            float targetTextSizePixels = this.originalTextSize;
            if (this.lastTextSize > 0.0f) {
                targetTextSizePixels = Math.min(this.originalTextSize, this.lastTextSize);
            }
            // Shrink in 2px steps until the text fits or the minimum size is reached
            int textHeight = measureTextHeight(text, paint, width, targetTextSizePixels);
            while (textHeight > height && targetTextSizePixels > this.minTextSize) {
                // From 20 px with a 6 px floor, the sizes tried are 18, 16 and so on down to 6;
                // from 7 px the next try is clamped to 6.
                targetTextSizePixels = Math.max(targetTextSizePixels - 2.0f, this.minTextSize);
                textHeight = measureTextHeight(text, paint, width, targetTextSizePixels);
            }
            // Still too tall at the minimum size: cut the last visible line and append an ellipsis
            if (this.ellipsizeEnabled && targetTextSizePixels == this.minTextSize && textHeight > height) {
                TextPaint ellipsizePaint = new TextPaint(paint);
                ellipsizePaint.setTextSize(targetTextSizePixels);
                StaticLayout layout = new StaticLayout(text, ellipsizePaint, width, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, false);
                if (layout.getLineCount() > 0) {
                    // getLineForVertical returns the line crossing the bottom edge, which is cut
                    // off, so the line before it is the last fully visible one; -1 means no line
                    // fits and the text is cleared.
                    int lastLine = layout.getLineForVertical(height) - 1;
                    if (lastLine < 0) {
                        setText("");
                    } else {
                        int start = layout.getLineStart(lastLine);
                        int end = layout.getLineEnd(lastLine);
                        float lineWidth = layout.getLineWidth(lastLine);
                        float ellipseWidth = ellipsizePaint.measureText("...");
                        // Drops characters from the end of that line until the line width plus the
                        // width of "..." fits the view width.
                        while (end > start && ((float) width) < ellipseWidth + lineWidth) {
                            end--;
                            lineWidth = ellipsizePaint.measureText(text.subSequence(start, end + 1).toString());
                        }
                        // setText triggers onTextChanged, which restores the original size and
                        // marks another resize. The size set below then applies the fitted size
                        // and keeps the original.
                        setText(text.subSequence(0, end) + "...");
                    }
                }
            }
            // Uses the superclass setter so that originalTextSize keeps the size set from outside.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSizePixels);
            setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier);
            if (this.listener != null) {
                this.listener.onTextResize(this, oldTextSize, targetTextSizePixels);
            }
            // This also clears the flag that setText in the ellipsis branch set again, so onLayout
            // does not fit again until the text or the size changes.
            this.needsResize = false;
        }
    }

    private int measureTextHeight(CharSequence text, TextPaint paint, int width, float textSize) {
        TextPaint paintCopy = new TextPaint(paint);
        paintCopy.setTextSize(textSize);
        // Measures on a copy of the paint so the view's own paint keeps its size; includePad is
        // true here, unlike in the ellipsis layout.
        StaticLayout layout = new StaticLayout(text, paintCopy, width, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, true);
        return layout.getHeight();
    }
}
