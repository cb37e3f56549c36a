/*
 * Radio button that hides the default check mark and centers its left drawable and text together
 * horizontally.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RadioButtonCenter extends RadioButton {

    public RadioButtonCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        //隐藏默认的选中图标
        setButtonDrawable(android.R.color.transparent);
    }

    /**
     * Shifts the canvas by half the free width before the normal draw. Example: width 200, text
     * 60, drawable 24 and padding 8 give a body of 92 and a shift of 54. Without a left drawable,
     * the text draws unshifted.
     */
    @Override protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (null != drawables) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
            super.onDraw(canvas);
        }
    }
}
