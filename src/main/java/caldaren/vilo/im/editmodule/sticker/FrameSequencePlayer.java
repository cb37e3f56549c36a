/*
 * Animates a list of image paths. The setters configure the sequence, and start requests frame 0;
 * with two or more frames, start also registers the player on one static, endlessly repeating
 * ValueAnimator. Each tick derives a frame index from the clock and requests that frame when it
 * differs from the shown one. A bitmap is stored by postFrame, from the calling thread or a
 * background loop, and handed to listeners by onFrameLoaded through FrameReadyTask. The decoding
 * flag keeps ticks from issuing a new request until the previous one was delivered or dropped.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.LinearInterpolator;

import caldaren.vilo.im.takevideomodule.view.anim.LoopPool;
import caldaren.vilo.im.takevideomodule.view.anim.RunnableMessageLoop;
import caldaren.vilo.im.util.CaldaRenUtil;
import com.nostra13.universalimageloader.yoyo.ReImageLoader;
import re.vilo.framework.utils.ui.UiThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a sequence of image files as frames. One shared ValueAnimator drives all
 * instances; each instance computes its current frame index from the elapsed time
 * and decodes that frame on demand.
 */
public class FrameSequencePlayer implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Builds the shared driver, a linear animator repeating forever and started at class load; its
     * animated value is never read, only its ticks matter.
     */
    private static ValueAnimator createAnimator() {
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1000f);
        va.setInterpolator(new LinearInterpolator());
        va.setRepeatCount(1);
        va.setRepeatCount(ValueAnimator.INFINITE);
        va.start();
        return va;
    }

    /**
     * Shared by every instance: a playing player adds itself as an update listener, and stop or a
     * restart removes it.
     */
    private static ValueAnimator sharedAnimator = createAnimator();
    /**
     * When true, every player ignores its ticks without touching its own paused flag.
     */
    public static boolean globalPaused = false;

    private String[] paths;
    private boolean loop;
    private int repeatCount;
    private long frameDuration;
    /**
     * Wall-clock millis of the last start; it is read only when playback is not an endless loop.
     */
    private long startTime;
    boolean useThumbnail;
    /**
     * True from start until stop, or until start finds no more than one frame.
     */
    private volatile boolean loading;
    /**
     * Index of the frame last handed to listeners; -1 means none yet, so the first request is
     * never skipped as a repeat.
     */
    private volatile int currentIndex;
    /**
     * Set when a frame is requested and cleared after delivery. While set, ticks issue nothing,
     * and clearing it early, as stop does, makes the pending delivery drop its frame.
     */
    private volatile boolean decoding;
    private ValueAnimator runningAnimator;
    private List<FrameListener> listeners;
    private boolean reuseBitmap;
    private volatile Bitmap currentBitmap;
    /**
     * Background message loop from LoopPool; it is acquired on the first queued decode and
     * released by cancelPendingLoad.
     */
    private RunnableMessageLoop loadTask;
    private volatile boolean paused = false;
    /**
     * Decode size passed to ReImageLoader; it stays 0 until setTargetSize is called.
     */
    int targetWidth;
    int targetHeight;

    public FrameSequencePlayer() {
        resetState();
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
        this.paused = true;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void resume() {
        this.paused = false;
    }

    /**
     * A second call while loading is ignored. Frame 0 comes from the thumbnail cache or the
     * background loop, a single-frame sequence loads once and stops loading, and longer sequences
     * attach to the shared animator.
     */
    public void start() {
        if (loading) {
            return;
        }
        loading = true;
        paused = false;
        int frameCount = paths.length;
        loading = true;
        startTime = System.currentTimeMillis();
        currentIndex = -1;
        decoding = false;
        runningAnimator = null;
        detachAnimator();
        if (frameCount == 0) {
            loading = false;
            return;
        }
        loadFrame(0, true);
        if (frameCount == 1) {
            loading = false;
        } else {
            attachAnimator();
        }
    }

    /**
     * If a request is in flight, stop only clears decoding; the later onFrameLoaded then drops the
     * frame and, seeing loading false, releases the loop itself. Otherwise stop releases the loop
     * right away.
     */
    public void stop() {
        if (loading) {
            loading = false;
            detachAnimator();
        }
        paused = false;
        if (decoding) {
            decoding = false;
            return;
        }
        cancelPendingLoad();
    }

    private void cancelPendingLoad() {
        if (loadTask != null) {
            LoopPool.release(loadTask);
            loadTask = null;
        }
        decoding = false;
    }

    /**
     * Copies the list into an array; null becomes an empty sequence, which start treats as nothing
     * to play.
     */
    public void setPaths(ArrayList<String> filePaths) {
        if (filePaths != null) {
            paths = filePaths.toArray(new String[filePaths.size()]);
        } else {
            paths = new String[0];
        }
    }

    public void setLoop(boolean value) {
        loop = value;
    }

    public void setUseThumbnail(boolean value) {
        useThumbnail = value;
    }

    /**
     * -1 means repeat forever; together with loop it makes the frame index follow the wall clock
     * instead of startTime.
     */
    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    /**
     * Length of one whole pass over all frames in millis, not per frame; 0 means 66 ms per frame.
     */
    public void setFrameDuration(long duration) {
        frameDuration = duration;
    }

    public void setReuseBitmap(boolean reuse) {
        reuseBitmap = reuse;
    }

    /**
     * onFrameLoaded calls listeners in insertion order and skips null entries.
     */
    public void addListener(FrameListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Returns without work when the target path equals the shown frame's path, so repeated paths
     * cost no decode. With the synchronous flag set, as every call in this class passes, only the
     * thumbnail cache is checked on this thread, and a miss is queued as a FrameLoadTask on the
     * background loop.
     */
    private void loadFrame(int index, boolean synchronous) {
        String targetPath = paths[index];
        String currentPath = currentIndex == -1 ? null : paths[currentIndex];
        if (currentPath == null || !currentPath.equals(targetPath)) {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            if (reuseBitmap && !useThumbnail) {
                decodeOptions.inBitmap = currentBitmap;
                decodeOptions.inMutable = true;
            }
            Bitmap freshBitmap = null;
            if (useThumbnail) {
                freshBitmap = ReImageLoader.getInstance().getCachedBitmap(CaldaRenUtil.resolveUri(targetPath), targetWidth, targetHeight);
            }
            if (!synchronous && (freshBitmap == null || freshBitmap.isRecycled())) {
                freshBitmap = ReImageLoader.getInstance().loadBitmap(
                        CaldaRenUtil.resolveUri(targetPath), useThumbnail, true, targetWidth, targetHeight, decodeOptions);
            }
            // Set before posting, so ticks wait for onFrameLoaded even when the frame came
            // straight from the cache.
            decoding = true;
            if (freshBitmap != null && !freshBitmap.isRecycled()) {
                postFrame(freshBitmap, index);
            } else {
                // The loop is taken from the pool only on the first miss and then kept until
                // cancelPendingLoad.
                if (loadTask == null) {
                    loadTask = LoopPool.acquire();
                }
                loadTask.post(new FrameLoadTask(this, targetPath, decodeOptions, index));
            }
        }
    }

    /**
     * Delivers only while decoding is still set and the stored bitmap is usable, and only then
     * advances currentIndex. A dropped frame therefore differs from currentIndex again on the next
     * tick and is requested anew.
     */
    void onFrameLoaded(int index) {
        if (decoding && currentBitmap != null && !currentBitmap.isRecycled()) {
            for (int i = 0; i < listeners.size(); i++) {
                FrameListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onFrame(currentBitmap);
                }
            }
            currentIndex = index;
        }
        // After stop, the delivery that was still pending releases the background loop.
        if (!isLoading()) {
            cancelPendingLoad();
        }
        decoding = false;
    }

    /**
     * Runs on whichever thread produced the bitmap; it stores the bitmap and defers delivery to
     * the UI thread.
     */
    void postFrame(Bitmap bitmap, int index) {
        currentBitmap = bitmap;
        UiThread.runOnUiThread(new FrameReadyTask(this, index), false);
    }

    /**
     * runningAnimator doubles as the attached flag, so repeated calls register only once; start
     * calls this only with at least two frames, so the division never sees zero.
     */
    private void attachAnimator() {
        if (runningAnimator != null) {
            return;
        }
        int frameCount = paths.length;
        runningAnimator = sharedAnimator;
        sharedAnimator.addUpdateListener(this);
        long perFrameDuration = frameDuration / frameCount;
        if (perFrameDuration > 0) {
            // The per-frame duration is not used further.
        }
    }

    private void detachAnimator() {
        if (runningAnimator != null) {
            runningAnimator = null;
            sharedAnimator.removeUpdateListener(this);
        }
    }

    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    /**
     * Derives the frame index from the elapsed time since start; an endless loop uses
     * the wall clock directly, a limited repeat count stops on the last frame.
     */
    private int computeFrameIndex() {
        int frameCount = paths.length;
        if (frameCount == 0) {
            return 0;
        }
        // Example: 10 frames with duration 0 give a 660 ms pass; an elapsed time of 330 ms maps to
        // 330*10/660 = frame 5.
        long duration = frameDuration;
        if (duration == 0) {
            duration = frameCount * 66L;
        }
        long elapsed;
        // In the endless mode every player with the same pass length reads the same clock, so they
        // stay in step and a restart doesn't rewind.
        if (isTimeBased()) {
            elapsed = System.currentTimeMillis() % duration;
        } else {
            elapsed = System.currentTimeMillis() - startTime;
            // Example: repeatCount 2 with a 660 ms pass; after 1500 ms, which is at least 1320,
            // the elapsed time is pinned to 659, which holds frame 9, the last; after 700 ms it
            // wraps to 40, which is frame 0.
            if (repeatCount != -1 && elapsed >= repeatCount * duration) {
                elapsed = duration - 1;
            } else {
                elapsed %= duration;
            }
        }
        return (int) (elapsed * frameCount / duration);
    }

    /**
     * Called by the shared ValueAnimator; loads the frame for the current time when it
     * differs from the one shown.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Skipped ticks don't freeze the clock, so after a pause the player jumps to the frame for
        // the current time rather than continuing where it stopped.
        if (decoding || paused) {
            return;
        }
        if (runningAnimator == null) {
            return;
        }
        if (globalPaused) {
            return;
        }
        if (paths.length < 1) {
            return;
        }
        int nextIndex = computeFrameIndex();
        if (nextIndex != currentIndex) {
            loadFrame(nextIndex, true);
        }
    }

    /**
     * Endless looping ignores startTime; any finite repeat count, or loop turned off, measures
     * from the last start.
     */
    private boolean isTimeBased() {
        return loop && repeatCount == -1;
    }

    /**
     * Defaults are an endless loop, thumbnails on, no bitmap reuse and a frame duration of 0,
     * which means 66 ms per frame.
     */
    private void resetState() {
        paths = new String[0];
        loop = true;
        repeatCount = -1;
        frameDuration = 0L;
        startTime = 0L;
        useThumbnail = true;
        loading = false;
        currentIndex = -1;
        decoding = false;
        runningAnimator = null;
        listeners = new ArrayList<>();
        reuseBitmap = false;
        currentBitmap = null;
        loadTask = null;
        paused = false;
        targetWidth = 0;
        targetHeight = 0;
    }
}
