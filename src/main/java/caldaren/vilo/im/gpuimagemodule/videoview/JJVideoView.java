/*
 * A video view that plays a file through PlaybackEngine and shows its frames in a GPUImageView
 * child that fills the layout. play validates the URI, releases any old engine and queues prepare
 * on the view's GL queue. prepare builds and opens the engine, attaches gpuView to its output and
 * starts playback if start was already requested. playState tracks actual progress: 0 idle, 1
 * preparing, 2 prepared, 3 playing, 4 paused, -1 error. targetState records what the caller asked
 * for, so start and pause behave correctly before preparation finishes.
 */
package caldaren.vilo.im.gpuimagemodule.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.solreno.DispatchQueue;
import com.solreno.GPUImageContext;
import com.solreno.filter.Filter;
import com.solreno.outputs.GPUImageView;
import com.solreno.outputs.GPUImageView.GPUImageFillModeType;

import java.util.concurrent.locks.ReentrantLock;

import re.vilo.framework.logging.Logger;

public class JJVideoView extends FrameLayout {
    private static final String TAG = JJVideoView.class.getSimpleName();

    private GPUImageContext glContext;
    private Uri videoUri;
    private Context context;

    private PlaybackEngine engine;
    private GPUImageView gpuView;

    private int playState = 0;
    private int targetState = 0;
    /**
     * Offset in milliseconds applied once the engine opens; only a positive value triggers a seek.
     */
    private int pendingSeekMs = 0;
    /**
     * Kept here so a value set before the engine exists is applied when prepare creates it.
     */
    private boolean looping = true;

    /**
     * Guards the targetState check and the start of playback, which both start and the end of
     * prepare perform.
     */
    private ReentrantLock lock = new ReentrantLock();

    // Listeners
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnSeekCompleteListener seekListener;
    private MediaPlayer.OnErrorListener errorListener;
    private FrameProgressListener progressListener;

    public JJVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.init();
    }

    public JJVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }

    public JJVideoView(Context context) {
        super(context);
        this.context = context;
        this.init();
    }

    private void init() {
        setFocusable(false);
        glContext = new GPUImageContext("JJVideoView");

        // Create the output view
        gpuView = new GPUImageView(context);

        // Attach to layout
        addView(gpuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setFillMode(GPUImageFillModeType fillMode) {
        if (gpuView != null) {
            gpuView.setFillMode(fillMode);
        }
    }

    /**
     * Accepted only from idle or error. In any other state this reports MEDIA_ERROR_UNKNOWN, which
     * also releases the current engine and moves the view to the error state.
     */
    public synchronized void play(Uri uri) {
        if (playState != 0 && playState != -1) {
            notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }

        Logger.catchDebug(TAG, "play video path to: " + uri);

        videoUri = uri;

        // A null URI, or a path CaldaRenUtil rejects, is reported as MEDIA_ERROR_IO.
        if (videoUri == null || !CaldaRenUtil.isValid(videoUri.getPath())) {
            notifyError(MediaPlayer.MEDIA_ERROR_IO, 0);
            return;
        }

        playState = 1;
        // Target 2 means prepared but not playing, so prepare will not auto-start; start sets the
        // target to 3.
        targetState = 2;

        // Any previous engine is released before the asynchronous prepare, so the new one is built
        // from scratch.
        release();
        prepare();
    }

    /**
     * Stored for engines created later, and passed on to the current engine if one exists.
     */
    public void setLooping(boolean loop) {
        looping = loop;
        if (engine != null) {
            engine.setLooping(loop);
        }
    }

    public void setProgressListener(FrameProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Before preparation finishes, this only records target 3, and prepare starts playback when it
     * completes. From the prepared or paused state it enables rendering and plays at once.
     */
    public synchronized void start() {
        if (playState == 0 || playState == -1) {
            return;
        }

        lock.lock();
        try {
            targetState = 3;
            if (engine != null && (playState == 2 || playState == 4)) {
                gpuView.setRenderEnabled(true);
                playState = 3;
                engine.play();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Rendering is disabled right away, even while preparing. The engine is paused only if it is
     * actually playing, so a pause during preparation just keeps prepare from auto-starting.
     */
    public synchronized void pause() {
        if (playState == 0 || playState == -1) {
            return;
        }

        targetState = 4;
        gpuView.setRenderEnabled(false);

        if (playState == 3) {
            engine.pause();
            playState = 4;
        }
    }

    /**
     * Resetting playState to 0 makes a prepare task still waiting on the GL queue return without
     * opening the file.
     */
    public synchronized void stop() {
        playState = 0;
        targetState = 0;

        gpuView.setRenderEnabled(false);
        release();
    }

    private void prepare() {
        // Runs on glContext's queue. Synchronizing on the view serializes this work with the
        // synchronized public methods.
        DispatchQueue.runAsync(glContext, () -> {
            synchronized (JJVideoView.this) {
                if (engine == null) {
                    engine = new PlaybackEngine();
                }

                engine.setLooping(looping);

                // Frame counts arrive from the engine's shared dispatch queue and are forwarded on
                // that thread.
                engine.setFrameListener(frame -> {
                    if (progressListener != null) {
                        progressListener.onProgress(frame);
                    }
                });

                // Without looping, reaching the end returns the view to idle so play can be called
                // again. The completion callback fires either way, with a null player.
                engine.setEndListener(() -> {
                    if (!looping) {
                        playState = 0;
                        targetState = 0;
                    }
                    if (completionListener != null) {
                        completionListener.onCompletion(null);
                    }
                });

                engine.setSeekListener(pos -> {
                    if (seekListener != null) {
                        seekListener.onSeekComplete(null);
                    }
                });

                // The listeners are set before this check, so a request that was stopped or failed
                // in the meantime still leaves a configured engine that was never opened.
                if (playState != 1) {
                    return;
                }

                engine.open(videoUri.getPath());

                // Connect output to the view
                Filter output = engine.getOutput();
                output.addTarget(gpuView);

                // Process pending seek
                if (pendingSeekMs > 0) {
                    engine.seekTo(pendingSeekMs);
                    pendingSeekMs = 0;
                }

                // The state is marked prepared before the target is checked, so a start arriving
                // later takes its own playing branch.
                playState = 2;
                lock.lock();
                try {
                    if (targetState == 3) {
                        playState = 3;
                        gpuView.setRenderEnabled(true);
                        engine.play();
                    }
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    private void release() {
        if (engine != null) {
            engine.release();
            engine = null;
        }

        if (gpuView != null) {
            gpuView.clear();
        }
    }

    /**
     * Moves both states to -1, after which start and pause are ignored until play succeeds.
     * errorListener receives a null player.
     */
    private void notifyError(int what, int extra) {
        playState = -1;
        targetState = -1;

        release();

        if (errorListener != null) {
            errorListener.onError(null, what, extra);
        }
    }
}
