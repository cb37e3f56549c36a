/*
 * Decodes a video file frame by frame and pushes each frame into a GPU filter chain, pacing output
 * against a FrameTimeSynchronizer. open must be called first. It restarts the timer, creates a
 * fresh render queue, opens a VideoFrameSource and builds a chain in which YuvInput feeds
 * FrameCountFilter, which feeds frameOutput. play runs a loop on the render queue that renders the
 * frame for the current time and then waits one frame interval. pause, seekTo and release stop
 * that loop by changing state: 0 closed, 1 opened, 2 playing, 3 paused or seeking.
 */
package caldaren.vilo.im.gpuimagemodule.videoview;

import caldaren.vilo.im.gpuimagemodule.input.YuvInput;
import caldaren.vilo.im.gpuimagemodule.media.FrameCountFilter;
import caldaren.vilo.im.gpuimagemodule.media.VideoFrameSource;
import caldaren.vilo.im.gpuimagemodule.media.VideoSource;
import caldaren.vilo.im.reader.FrameTimeSynchronizer;

import com.solreno.DispatchQueue;
import com.solreno.GPUImageContext;
import com.solreno.filter.Filter;
import com.solreno.filters.OutputFilter;
import com.solreno.geometry.ImageSize;
import com.vallaria.jni.avffmpeg.JniByteArray;

import re.vilo.framework.logging.Logger;

public class PlaybackEngine {
    private static final String TAG = "f";

    private String videoPath;
    VideoSource source;
    private YuvInput renderer;
    private FrameCountFilter frameCounter;
    /**
     * Created with the engine and reused across opens, so a target attached through getOutput
     * survives reopening.
     */
    private OutputFilter frameOutput = new OutputFilter();
    private GPUImageContext renderContext;
    FrameTimeSynchronizer timer;

    /**
     * Per engine, so setLooping changes looping only for this engine.
     */
    private boolean looping = true;
    private int state = 0;
    private int frameCount = 0;
    private ImageSize size;
    /**
     * Number of frames handed to the renderer; subtracting frameCounter's count gives how many are
     * still in flight.
     */
    private int queued = 0;
    private double durationSec;
    /**
     * Used only for pacing: 1000 / 25 gives 40 ms between frames, whatever the file's own rate.
     */
    private int fps = 25;
    /**
     * Holds one extra reference to the most recently rendered frame until the next frame replaces
     * it or release drops it.
     */
    private JniByteArray lastFrame = null;

    private FrameListener frameListener;
    private CompletionListener endListener;
    SeekListener seekListener;

    public void open(String path) {
        this.videoPath = path;

        setupTimer();
        setupSource();
        setupRenderer();

        state = 1;
    }

    public void setLooping(boolean loop) {
        looping = loop;
    }

    final void renderFrame(float time) {
        // time is in seconds. The frame is read before the backlog check, so the source advances
        // even when the frame is then dropped.
        JniByteArray frame = source.readNextFrame(time);

        // Drops frames while more than 3 are queued and not yet counted by frameCounter, so decoding
        // cannot run too far ahead of rendering.
        if (queued - frameCounter.getFrameCount() > 3) {
            return;
        }

        if (frame == null) {
            return;
        }

        // The previous hold is released before one is taken on the new frame, so at most one frame
        // is pinned here.
        if (lastFrame != null) {
            lastFrame.Unref();
        }

        lastFrame = frame;
        lastFrame.Ref();
        queued++;

        // This extra reference covers the loadFrame call; afterwards only the lastFrame reference
        // remains.
        frame.Ref();
        renderer.loadFrame(frame, source.getNextFrameTime(), size);
        frame.Unref();

        // The count is updated on the shared queue rather than the render queue. Time 0, from a
        // restart or a seek to the start, resets it; every other frame adds one.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            if (Float.compare(time, 0) == 0) {
                frameCount = 0;
            } else {
                frameCount += 1;
            }

            if (frameListener != null) {
                frameListener.onFrame(frameCount);
            }
        });
    }

    private void setupTimer() {
        // The timer object is kept across opens and restarted, while the render queue is replaced
        // after the old one is released.
        if (timer == null) {
            timer = new FrameTimeSynchronizer();
        }

        timer.start();

        if (renderContext != null) {
            renderContext.releaseQueue();
        }

        renderContext = new GPUImageContext("timeSyncContext");
    }

    private void setupSource() {
        if (source != null) {
            source.flush();
        }

        source = new VideoFrameSource();
        source.openFile(videoPath);
        // Looping is handled by runLoop seeking to 0, so the source itself never loops.
        source.setLooping(false);

        // The duration is in seconds; runLoop multiplies it by 1000 to compare it with the timer's
        // milliseconds.
        durationSec = source.getDuration();
        size = new ImageSize(source.getWidth(), source.getHeight());
    }

    private void setupRenderer() {
        frameCounter = new FrameCountFilter();
        renderer = new YuvInput();
        renderer.addTarget(frameCounter);
        frameCounter.addTarget(frameOutput);
    }

    public Filter getOutput() {
        return frameOutput;
    }

    public void play() {
        // Ignored before open and after release, when state is 0.
        if (state == 1 || state == 2 || state == 3) {
            state = 2;
            runLoop();
        }
    }

    private void runLoop() {
        DispatchQueue.runAsync(renderContext, () -> {
            // Runs until state leaves 2; each continue below returns here and the loop then breaks
            // for that reason.
            while (true) {
                if (state != 2) {
                    break;
                }

                timer.rebaseToPosition();
                long time = timer.getCurrentTimestamp();

                // For example, a 10.0 s video ends once the timer reads 10000 ms or more.
                if (time >= durationSec * 1000) {
                    if (endListener != null) {
                        endListener.onComplete();
                    }

                    // Without looping, state 0 ends the loop; the end listener has already fired
                    // by this point.
                    if (!looping) {
                        state = 0;
                    }

                    if (state != 2) {
                        continue;
                    }

                    timer.start();
                    source.seek(0.0);

                    // Wait for queue to flush
                    while (queued != frameCounter.getFrameCount() && state == 2) {
                        try {
                            Thread.sleep(50L);
                        } catch (Exception e) {
                            Logger.catchException(TAG, e);
                        }
                    }

                    if (state != 2) {
                        continue;
                    }

                    // Frame 0 is rendered at time 0 so the frame count resets, and the timer then
                    // waits one interval, 40 ms at 25 fps.
                    time = 0;
                    renderFrame(0);
                    timer.rebaseToPosition();
                    timer.syncToTimestamp(time + (1000 / fps));
                } else {
                    // For example, time 1230 ms renders the frame for 1.23 s, then waits until
                    // 1270 ms.
                    renderFrame(time / 1000.0f);
                    timer.rebaseToPosition();
                    timer.syncToTimestamp(time + (1000 / fps));
                }
            }
        });
    }

    /**
     * State 3 ends the run loop after its current iteration; play then resumes with a new loop.
     */
    public void pause() {
        if (state == 1 || state == 2 || state == 3) {
            state = 3;
        }
    }

    public void seekTo(int msec) {
        if (state == 1 || state == 2 || state == 3) {
            // The loop is stopped first and the seek task is queued on the same render queue.
            // Playback stays paused until play is called.
            state = 3;
            SeekTask task = new SeekTask(this, msec);
            DispatchQueue.runAsync(renderContext, task);
        }
    }

    public void release() {
        // Setting state 0 first makes the run loop break, and the empty synchronous task lets the
        // render queue finish that loop before the queue is released.
        state = 0;

        if (renderContext != null) {
            DispatchQueue.runSync(renderContext, () -> {
            });
        }

        if (renderContext != null) {
            renderContext.releaseQueue();
            renderContext = null;
        }

        if (source != null) {
            source.flush();
            source = null;
        }

        if (renderer != null) {
            renderer.destroy();
            renderer = null;
        }

        // Releases the hold on the last frame taken in renderFrame.
        if (lastFrame != null) {
            lastFrame.Unref();
            lastFrame = null;
        }
    }

    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    public void setEndListener(CompletionListener listener) {
        this.endListener = listener;
    }

    public void setSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }
}
