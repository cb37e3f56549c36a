/*
 * View host that draws the current scene of the SceneManager singleton on each onDraw, with bitmap
 * filtering turned on through a draw filter. init builds a ViewRefreshHandler on the main looper;
 * its messages invalidate this view every frameInterval milliseconds, and each invalidation leads
 * to another draw. On a size change, the full view rectangle goes to the bounds listener if one is
 * set.
 */
package re.vilo.framework.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class CGLView extends View implements ViewHost {
    private Handler handler;

    /**
     * Delay in milliseconds between refresh messages; ViewRefreshHandler reads it each time it
     * reposts.
     */
    int frameInterval = Config.defaultFrameDelay;

    private PaintFlagsDrawFilter drawFilter;

    public CGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CGLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private BoundsListener sizeListener;

    private void init() {
        handler = new ViewRefreshHandler(this, Looper.getMainLooper());

        // Flags to clear are 0 and the flag to set is FILTER_BITMAP_FLAG, so scaled bitmaps are
        // drawn filtered.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any throwable from the scene is swallowed, so a failing frame does not crash the UI
        // thread.
        try {
            if (drawFilter != null) {
                canvas.setDrawFilter(drawFilter);
            }
            drawContent(canvas);
        } catch (Throwable e) {
        }
    }

    protected void drawContent(Canvas canvas) {
        FpsScene scene = SceneManager.getInstance().getCurrentScene();
        if (scene != null) {
            scene.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds start at the origin and use the new size; a 1080 by 600 view gives Rect(0, 0,
        // 1080, 600).
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        if (sizeListener != null) {
            sizeListener.onBoundsChanged(bounds);
        }
    }
}
