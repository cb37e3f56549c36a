/*
 * Node that draws a string at its position with its paint, optionally over a background drawable
 * sized to the measured text. Drawing and measuring are synchronized. With no paint or an empty
 * string, nothing is drawn and the measured width is zero.
 */
package re.vilo.framework.anim.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import re.vilo.framework.anim.sprite.CNode;

public class TextNode extends CNode {

    private Paint paint;

    private String text;

    private Drawable drawable;

    @Override
    public synchronized void draw(Canvas canvas) {
        super.draw(canvas);
        if (TextUtils.isEmpty(text) || paint == null) {
            return;
        }

        if (drawable != null) {
            int dx = getPosition().x;
            int dy = getPosition().y;
            // The drawable extends right and down from the position by the measured size, while
            // drawText uses that same y as its baseline, so the text rises above the point where
            // the background starts.
            drawable.setBounds(dx, dy, dx + measureWidth(), dy + measureHeight());
            drawable.draw(canvas);
        }

        canvas.drawText(text, getPosition().x, getPosition().y, paint);
    }

    @Override
    public synchronized int measureHeight() {
        if (paint != null) {
            // Height is the advance width of a single H rather than a font metric, so it scales
            // with the paint's text size.
            return (int) paint.measureText("H");
        } else {
            return 0;
        }
    }

    @Override
    public synchronized int measureWidth() {
        if (paint == null || TextUtils.isEmpty(text)) {
            return 0;
        } else {
            return (int) paint.measureText(text);
        }
    }

    public synchronized void setText(String text) {
        this.text = text;
    }
}
