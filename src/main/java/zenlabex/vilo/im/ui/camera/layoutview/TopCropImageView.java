package zenlabex.vilo.im.ui.camera.layoutview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A subclass of ImageView, this class always keeps a full-width top part of
 * the image
 */

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // With no drawable there is nothing to scale, so only the frame is set.
        if (getDrawable() == null)
            return super.setFrame(l, t, r, b);

        // Adjust the imageView zoom level so that at least one dimension (width
        // or height) fits the view.
        Matrix m = getImageMatrix();
        float scaleX = (float) (r - l) / getDrawable().getIntrinsicWidth();
        float scaleY = (float) (b - t) / getDrawable().getIntrinsicHeight();
        // The larger scale makes the image cover the view, so one side overflows.
        float scale = scaleX > scaleY ? scaleX : scaleY;

        m.setScale(scale, scale, 0f, 0f);

        // When height is the limiting side, the overflowing width is centered. When width limits,
        // the image stays pinned to the top.
        if (scale == scaleY) {
            float viewWidthAfterScale = getDrawable().getIntrinsicWidth() * scale;
            float offset = (viewWidthAfterScale - (float) (r - l)) / 2;
            m.postTranslate(-offset, 0);
        }

        setImageMatrix(m);

        return super.setFrame(l, t, r, b);
    }
}
