/*
 * A FrameLayout that holds a progress percentage and, in onDraw, clips the canvas to the left part
 * of its width. For example, progress 40 on a 200-pixel-wide layout gives a clip rectangle from x
 * 0 to 80 over the full height.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProgressCoverLayout extends FrameLayout {

    private int progress;

    public ProgressCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressCoverLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dividing by 100.0 keeps the ratio fractional; integer division would yield 0 for any
        // progress below 100.
        double ratio = progress / 100.0;
        canvas.clipRect(0, 0,
                (int) (ratio * getWidth()), getHeight());
    }

}
