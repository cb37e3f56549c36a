/*
 * Draws a looping sequence of image frames and decodes each one off the UI thread. createAnimators
 * starts a ValueAnimator. On each tick, FrameUpdateListener asks frameIndexFor for an index based
 * on the wall clock, and loadFrame posts a decode task to a RunnableMessageLoop borrowed from
 * LoopPool. The task decodes the image and calls showFrame, which stores the bitmap and
 * invalidates the view, and drawAnimation then stretches that bitmap to the view. The loading flag
 * allows only one decode in flight at a time. stopAnimation hands the loop back when the animator
 * ends.
 */
package caldaren.vilo.im.takevideomodule.view.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.animController.BaseAnimationController;
import re.vilo.framework.logging.Logger;

/**
 * Plays a sequence of image frames, decoding each one on a pooled background loop.
 */
public class BitmapFrameController extends BaseAnimationController {
    /**
     * Frame sources indexed by frame number. loadFrame ignores any index outside this array's
     * length.
     */
    protected String[] framePaths = new String[12];
    /**
     * -1 means no frame has been shown yet. This field and currentBitmap are written on the loader
     * thread and read on the UI thread, which is why they are volatile.
     */
    protected volatile int currentIndex = -1;
    protected volatile Bitmap currentBitmap = null;
    /**
     * Set on the UI thread before a decode is posted and cleared by the task on the loader thread.
     * While it is true, updates skip loading.
     */
    protected volatile boolean loading = false;
    /**
     * When true, loadFrame decodes the frame again even if it is the one already shown.
     */
    protected boolean needsRedraw;
    private volatile boolean running = false;
    protected RunnableMessageLoop loader = null;

    private int backgroundColor = 0;
    private int repeatCount = ValueAnimator.INFINITE;

    /**
     * Passed to frameIndexFor. While it is 0, every tick yields -1 and no frame is ever loaded.
     */
    int elapsedTime = 0;

    Matrix scaleMatrix = new Matrix();
    DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    public void drawAnimation(Canvas canvas, Paint paint) {

        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            try {
                // Each axis is scaled on its own, so the frame fills the view and its aspect ratio
                // is not kept. For example, a 200x100 bitmap in a 400x400 view gets sx 2 and sy 4.
                float sx = 1f * getViewWidth() / currentBitmap.getWidth();
                float sy = 1f * getViewHeight() / currentBitmap.getHeight();

                canvas.setDrawFilter(drawFilter);

                scaleMatrix.reset();
                scaleMatrix.setScale(sx, sy);

                canvas.drawBitmap(currentBitmap, scaleMatrix, paint);
                if (backgroundColor != 0) {
                    canvas.save(Canvas.ALL_SAVE_FLAG);
                    canvas.drawColor(backgroundColor);
                    canvas.restore();
                }
            } catch (Exception e) {
                // Drawing errors are logged and not rethrown, so one bad frame does not crash the
                // draw pass.
                Logger.catchError(className, "trying to use a recycled bitmap");
            }
        } else
            Logger.catchError(className, "mCurrBitmap == null mCurrBitmap.isRecycled()");
    }

    @Override
    public List<Animator> createAnimators() {
        getAnchorView().setBackgroundColor(Color.TRANSPARENT);

        List<Animator> anims = new ArrayList<Animator>();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // This replaces the INFINITE count set on the previous line with the field, whose default
        // is also INFINITE.
        animator.setRepeatCount(repeatCount);
        
        animator.addUpdateListener(new FrameUpdateListener(this));
        animator.addListener(new AnimationEndListener(this));
        anims.add(animator);

        // running is set before the animator starts, so an end or cancel callback always finds it
        // true and releases the loader.
        running = true;
        animator.start();

        return anims;


    }

    protected int frameIndexFor(int elapsedTime) {
        if (elapsedTime == 0) {
            return -1;
        }

        try {
            long timeStamp = System.currentTimeMillis();
            // each frame lasts 500 / elapsedTime ms; the frame is picked from the wall clock
            long duration = (int) (500.00 / elapsedTime);

            // Example: with elapsedTime 10, each frame lasts 50 ms, and a cycle is 10 × 50 = 500
            // ms. A timestamp ending in 1234 ms gives 1234 % 500 = 234, and 234 / 50 = frame 4. If
            // elapsedTime is above 500, the duration truncates to 0, the division throws, and the
            // catch returns -1.
            return (int) (timeStamp % (elapsedTime * duration) / duration);

        } catch (Exception e) {
            Logger.catchException(className, e);
            return -1;
        }
    }

    /**
     * -1 and other out-of-range indices fall through both branches and load nothing.
     */
    protected void loadFrame(int index) {
        if (!needsRedraw && index == currentIndex) {
            return;
        } else if (index >= 0 && index < framePaths.length) {
            needsRedraw = false;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Offers the shown bitmap for reuse by the decoder. BitmapFactory reuses a bitmap only
            // when inMutable is set.
            options.inBitmap = currentBitmap;
            options.inMutable = true;

            // Set before posting so the next tick skips loading until this task clears the flag.
            loading = true;

            if (loader == null) {
                loader = LoopPool.acquire();
            }

            loader.post(new FrameLoadTask(this, index, options));
        }
    }

    /**
     * Releases the frame loader once the animator has ended.
     */
    void stopAnimation() {
        // The running check lets a second end or cancel callback do nothing.
        if (running) {
            running = false;

            if (loading) {
                // Queued decodes are dropped, but one that is already running finishes. StopTask
                // is queued behind it so the loop returns to the pool only after that decode
                // completes.
                loader.cancel();

                loader.post(new StopTask(this));

            } else {
                releaseLoader();
            }
        }
    }

    /**
     * Also clears loading, so a restarted animation is not blocked by a stale flag.
     */
    final void releaseLoader() {
        if (loader != null) {
            LoopPool.release(loader);
            loader = null;
        }

        loading = false;
    }

    protected void showFrame(int index, Bitmap b) {
        // A null or recycled result leaves the previous frame and index in place, so a later tick
        // asks for the same index again.
        if (b != null && !b.isRecycled()) {
            currentBitmap = b;
            currentIndex = index;

            invalidateView();
        }
    }
}
