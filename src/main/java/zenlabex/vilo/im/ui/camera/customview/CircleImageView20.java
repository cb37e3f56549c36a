/*
 * Clips the ImageView's own drawing to the largest circle centred in the view.
 */
package zenlabex.vilo.im.ui.camera.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is cut to the circle inside its bounds.
 */
public class CircleImageView20 extends ImageView {

    private final Path clip = new Path();

    public CircleImageView20(Context context) {
        super(context);
    }

    public CircleImageView20(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView20(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so that a size change takes effect; e.g. a 200x100 view clips to a
        // circle at (100, 50) with radius 50.
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore keep the clip from reaching drawing done after onDraw.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
