/*
 * SurfaceView host that renders the current scene of SceneManager on a background thread rather
 * than the UI thread. Each surfaceCreated starts a HandlerThread with a SurfaceRefreshHandler on
 * its looper, then posts message 1. The handler locks the canvas, calls drawContent and reposts
 * itself every frameInterval milliseconds. drawContent clears the canvas to transparent before the
 * scene is drawn. surfaceDestroyed removes pending ticks and quits the looper, after which
 * startRendering does nothing until a new surface is created.
 */
package re.vilo.framework.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CSurfaceView extends SurfaceView implements SurfaceHolder.Callback, ViewHost {
    /**
     * Null before surfaceCreated and after surfaceDestroyed; startRendering and stopRendering both
     * check it.
     */
    private Handler handler;

    int frameInterval = Config.defaultFrameDelay;
    private BoundsListener sizeListener;

    SurfaceHolder holder;

    private PaintFlagsDrawFilter drawFilter;

    public CSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        holder = getHolder();
        holder.addCallback(this);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    }

    protected void drawContent(Canvas canvas) {
        try {
            // CLEAR mode wipes every pixel to transparent, because a locked surface canvas can
            // still hold an older frame.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if (drawFilter != null) {
                canvas.setDrawFilter(drawFilter);
            }

            // Scene errors are swallowed here, so control returns normally and
            // SurfaceRefreshHandler still unlocks and posts the canvas.
            drawScene(canvas);
        } catch (Throwable e) {
        }
    }

    protected void drawScene(Canvas canvas) {
        FpsScene scene = SceneManager.getInstance().getCurrentScene();
        if (scene != null) {
            scene.draw(canvas);
        }
    }

    public void startRendering() {
        if (handler != null) {
            // Message 1 is the frame tick, and the handler reposts it itself, so a single call
            // starts the repeating loop.
            handler.sendEmptyMessage(1);
        }
    }

    public void stopRendering() {
        if (handler != null) {
            // Removing the queued 1 messages breaks the chain of self-posted ticks.
            handler.removeMessages(1);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is started on every surfaceCreated; surfaceDestroyed quits it.
        HandlerThread thread = new HandlerThread("cSurfaceView");
        thread.start();
        handler = new SurfaceRefreshHandler(this, thread.getLooper());
        startRendering();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Uses the view's own size, not the width and height arguments.
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        if (sizeListener != null) {
            sizeListener.onBoundsChanged(bounds);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopRendering();
        if (handler != null) {
            // Quitting the looper ends the render thread, and dropping the handler makes later
            // start calls do nothing.
            handler.getLooper().quit();
            handler = null;
        }
    }
}
