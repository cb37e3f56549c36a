/*
 * Renders the held SVG over the view's full bounds after the normal ImageView drawing. It prints
 * any exception from rendering instead of failing. It then runs the callback, if one is set, on
 * every draw.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CustomSvgView extends ImageView {
    private static final String TAG = "CustomSvgView";
    private String label = "";
    private SimpleCallback listener;
    private SVG svg;

    public CustomSvgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public CustomSvgView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The SVG is stretched to the current width and height through the target RectF.
            this.svg.renderToCanvas(canvas, new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight()));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // The callback runs even when rendering threw.
        if (this.listener != null) {
            this.listener.run();
        }
    }
}
