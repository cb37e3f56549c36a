/*
 * Builds one merged frame per tick from several SingleVideoReaders on the MessageLoop it extends.
 * Message 1 merges the frames due at readCount / readFps seconds through a native call into a
 * pooled buffer and queues it with a time. Message 2 seeks every reader and empties the queues,
 * and message 3 flushes the readers and stops the loop. readNextFrame, seek and flush run on
 * caller threads: they post a message and wait on frameLock, seekLock or flushLock until the loop
 * signals. setDstVideoSize must run before openFiles, because the buffer size comes from it.
 */
package caldaren.vilo.im.gpuimagemodule.media;

import android.os.Message;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.gpuimagemodule.input.FrameInput;

import com.solreno.geometry.ImageSize;
import com.vallaria.jni.avffmpeg.JniByteArray;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.MessageLoop;

public class MergedVideoReader extends MessageLoop implements VideoSource {


    private static String TAG2 = "FilterFourVideoTimeReader";
    /**
     * 0 merges four inputs, 1 puts two inputs in the first pair, 2 puts them in the second pair;
     * any other value queues the buffer without merging.
     */
    private int mergeMode;
    private ArrayList<SingleVideoReader> readers;

    /**
     * width * height * 5 / 2 bytes; for example, 720x1280 gives 2,304,000.
     */
    private int outputDataSize;
    private ImageSize dstSize;

    private JniByteArray.Pool pool = new JniByteArray.Pool();
    /**
     * Paired entry by entry with timeQueue; every producer offers to both queues together.
     */
    private final Queue<JniByteArray> frameQueue = new ConcurrentLinkedQueue<>();
    private final Queue<Double> timeQueue = new ConcurrentLinkedQueue<>();
    /**
     * The loop stops filling at 12 queued frames, and consumers repost a read whenever the count
     * drops below that.
     */
    private final int maxQueued = 12;
    private final int waitTimeout = 1000;
    /**
     * Time paired with eofFrame: readNextFrame returns null when the head has it, and the merged
     * time ignores it.
     */
    private final double endTime = 99999999;
    /**
     * End marker compared by identity; the seek and flush handlers skip it when they release
     * frames.
     */
    private final JniByteArray eofFrame = new JniByteArray();

    private final Object flushLock = new Object();
    private final Object seekLock = new Object();
    private final Object frameLock = new Object();

    /**
     * Time of the head last handed out; a head with the same time yields null, so each frame is
     * returned once.
     */
    private double lastTime = -1.0;
    private int readFps = 25;
    private int readCount = 0;

    int readerState = 0;

    public MergedVideoReader() {
        super(BaseApplication.getInstance(), TAG2);
        // The loop thread is started here. openFiles posts the first read message.
        restart();
    }


    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // Each merge asks the readers for the frame at readCount / readFps seconds, so
                // readCount must restart at the seek position on seek.
                readCount++;
                mergeNextFrame();
                break;
            }
            case 2: {
                // Seeks every reader and frees the queued frames. arg1 holds whole seconds, so
                // readCount restarts at arg1 * readFps. For example, 3 s at 25 fps sets 75, and
                // the next merge raises it to 76 and asks for 3.04 s.
                for (int i = 0; i < readers.size(); i++) {
                    readers.get(i).seek(msg.arg1);
                }

                while (frameQueue.size() > 0) {
                    JniByteArray frame = frameQueue.poll();
                    timeQueue.poll();
                    if (frame != eofFrame) { frame.Unref(); }
                }

                readCount = msg.arg1 * readFps;
                lastTime = -1.0;

                synchronized (seekLock) {
                    seekLock.notifyAll();
                }
                break;
            }
            case 3: {
                // Flushes the readers, frees the queued frames and stops the loop before waking
                // the thread blocked in flush.
                for (int i = 0; i < readers.size(); i++) {
                    readers.get(i).flush();
                }

                while (frameQueue.size() > 0) {
                    JniByteArray frame = frameQueue.poll();
                    if (frame != eofFrame) {
                        frame.Unref();
                    }
                }
                stop();

                synchronized (flushLock) {
                    flushLock.notifyAll();
                }
                break;
            }
        }
        return false;
    }

    /**
     * Runs only while fewer than maxQueued frames are queued. Each reader is asked for the frame
     * due now; when it returns null, meaning nothing new, the reader's current head is reused
     * through peekFrame. A reader with no frame leaves its slot at a null buffer and zero size.
     */
    private void mergeNextFrame() {
        try {
            int readFrameResult;
            if (frameQueue.size() < maxQueued) {
                JniByteArray dstFrame = pool.get(outputDataSize);
                dstFrame.appendEmptyBytes(0, outputDataSize);

                ArrayList<FrameSlot> inputFrames = new ArrayList<>();
                for (int i = 0; i < readers.size(); i++) {
                    FrameSlot slot = new FrameSlot(this);

                    SingleVideoReader reader = readers.get(i);
                    // For example, with readFps = 25 and readCount = 50, each reader is asked for the
                    // frame at 2.0 seconds.
                    JniByteArray frame = reader.readNextFrame(readCount * (1.0f / readFps));
                    if (frame == null) {
                        frame = reader.peekFrame();
                    }

                    slot.frame = frame;
                    slot.time = reader.getNextFrameTime();
                    if (frame != null) {
                        slot.frame = frame;
                        slot.buffer = frame.getHandle();
                        slot.size = new ImageSize(reader.getFrameWidth(), reader.getFrameHeight());
                    }

                    inputFrames.add(i, slot);
                }

                switch (mergeMode) {
                    case 0:
                        // Mode 0 needs four readers; modes 1 and 2 need at least two, and blank
                        // slots fill the unused pair.
                        readFrameResult = mergeFrames(inputFrames.get(0), inputFrames.get(1), inputFrames.get(2), inputFrames.get(3), dstSize, dstFrame.getHandle());
                        break;
                    case 1:
                        readFrameResult = mergeFrames(inputFrames.get(0), inputFrames.get(1), new FrameSlot(this), new FrameSlot(this), dstSize, dstFrame.getHandle());
                        break;
                    case 2:
                        readFrameResult = mergeFrames(new FrameSlot(this), new FrameSlot(this), inputFrames.get(0), inputFrames.get(1), dstSize, dstFrame.getHandle());
                        break;
                    default:
                        readFrameResult = 0;
                        break;
                }

                // On success, the merged time is the largest reader time other than endTime. For
                // example, times 2.0, 2.04 and endTime give 2.04; if every slot has endTime or -1,
                // the time stays -1.
                if (readFrameResult >= 0) {
                    dstFrame.Ref();
                    frameQueue.offer(dstFrame);

                    double currentTime = -1.0;
                    for (int i = 0; i < inputFrames.size(); i++) {
                        double time = inputFrames.get(i).time;

                        if (Double.compare(time, endTime) != 0) {
                            if (time >= currentTime) {
                                currentTime = time;
                            }
                        }
                    }
                    timeQueue.offer(currentTime);
                } else {
                    // On failure the buffer is freed and the end marker is queued, so consumers
                    // see the end.
                    Logger.catchError(TAG2, "readFrameResult < 0");
                    dstFrame.freeByteArray();

                    frameQueue.offer(eofFrame);
                    timeQueue.offer(endTime);
                }
            }
            return;
        } finally {
            // Runs even on exceptions: the loop keeps posting itself until the queue is full, then
            // wakes any reader waiting in readNextFrame.
            if (frameQueue.size() < maxQueued) {
                removeMessages(1);
                sendEmptyMessage(1);
            }
            synchronized (frameLock) {
                frameLock.notifyAll();
            }
        }
    }

    /**
     * Only slot1's and slot3's sizes are passed, as the sizes of the first and second pairs; the
     * sizes of slot2 and slot4 are not sent.
     */
    private int mergeFrames(FrameSlot slot1, FrameSlot slot2, FrameSlot slot3, FrameSlot slot4,
                            ImageSize dstSize, ByteBuffer dstData) {
        return CvMuglifeLoaderNative.mergeVideoData(slot1.buffer, slot2.buffer,
                slot1.size.width, slot1.size.height, slot3.buffer, slot4.buffer,
                slot3.size.width, slot3.size.height, dstSize.width, dstSize.height,
                dstData);
    }

    public void setDstVideoSize(ImageSize size) {
        this.dstSize = size;
        this.outputDataSize = dstSize.width * dstSize.height * 5 / 2;

        Logger.catchVerbose(TAG2, "setDstVideoSize: " + size
                + "  mOutputDataSize:" + outputDataSize);
    }

    /**
     * Opens each path in order and returns -1 at the first failure, which leaves readers holding
     * only the files opened so far. Four paths force mode 0 whatever was asked. On success it
     * posts the first merge.
     */
    public int openFiles(ArrayList<String> paths, int initMergeMode) {
        readers = new ArrayList<>(paths.size());

        for (int i = 0; i < paths.size(); i++) {
            SingleVideoReader reader = new SingleVideoReader();
            int result = reader.openFile(paths.get(i));
            if (result < 0) {
                Logger.catchError(TAG2, " open file error, " + paths.get(i));
                return -1;
            } else {
                Logger.catchVerbose(TAG2, "openFile: " + i + "  size:"
                        + reader.getFrameWidth() + " " + reader.getFrameHeight());
            }
            readers.add(i, reader);
        }
        mergeMode = initMergeMode;

        if (paths.size() == 4) {
            mergeMode = 0;
        }
        sendEmptyMessage(1);
        return 0;
    }


    @Override
    public void setLooping(boolean looping) {
        for (int i = 0; i < readers.size(); i++) {
            readers.get(i).setLooping(looping);
        }
    }

    @Override
    public double getNextFrameTime() {
        // -1 when nothing is queued.
        if (timeQueue.size() > 0) {
            return timeQueue.peek();
        } else {
            return -1.0f;
        }
    }

    /**
     * Drops queued frames older than time, using a strict comparison with no tolerance. It returns
     * null when the head time equals the last returned time or is the end marker. Otherwise it
     * returns the head without removing it and without a Ref, so callers must Ref it to keep it.
     * When the queue is empty it requests a merge and waits up to 1000 ms. A timeout only starts
     * another round; only an exception ends the call with null.
     */
    @Override
    public JniByteArray readNextFrame(float time) {
        try {
            while (true) {
                do {
                    if (timeQueue.size() > 0 && timeQueue.peek() < time) {

                        // Remove frame from front that is too old
                        JniByteArray oldFrame = frameQueue.poll();
                        timeQueue.poll();
                        // The end marker is never dropped here, because its endTime is larger than
                        // any requested time.
                        oldFrame.Unref();
                    } else {
                        // No overage so break
                        break;
                    }
                } while (true);

                if (frameQueue.size() < maxQueued) {
                    removeMessages(1);
                    sendEmptyMessage(1);
                }


                // For example, if 2.04 was returned and the next call asks for 2.03, nothing is
                // dropped, the head is still 2.04, and null is returned.
                if (timeQueue.size() > 0 && Math.abs(timeQueue.peek() - lastTime) < 1E-5) {
                    return null;
                }

                if (timeQueue.size() > 0) {
                    lastTime = timeQueue.peek();
                }


                // Frames queue is current
                JniByteArray frame = frameQueue.peek();

                if (timeQueue.size() > 0 && Math.abs(timeQueue.peek() - endTime) < 1E-5) {
                    return null;
                } else if (frame != null && timeQueue.size() > 0) {
                    return frame;
                } else {
                    // Frame queue is empty, or the head frame's time is not queued yet

                    // Start new request
                    synchronized (frameLock) {
                        removeMessages(1);
                        sendEmptyMessage(1);

                        try {
                            frameLock.wait(waitTimeout);
                        } catch (Exception e) {
                            Logger.catchError(TAG2, "readNextFrame error, timedout");
                            return null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.catchException(TAG2, e);
        }
        return null;
    }

    /**
     * Always 0 for merged output.
     */
    @Override
    @Deprecated
    public double getDuration() {
        return 0;
    }

    @Override
    public int getWidth() {
        return dstSize.width;
    }

    @Override
    public int getHeight() {
        return dstSize.height;
    }

    /**
     * Posts the flush while holding flushLock, so the loop cannot notify before this thread waits.
     * The wait has no timeout, so it blocks until the loop handles message 3.
     */
    @Override
    public int flush() {
        synchronized (flushLock) {
            sendEmptyMessage(3);

            try {
                flushLock.wait();
            } catch (InterruptedException e) {
                Logger.catchException(TAG2, e);
            }
        }
        return 0;
    }

    @Override
    public void setDuration(double duration) {

    }

    /**
     * Seconds are cast to int, so 2.9 seeks to 2; the message is posted under seekLock for the
     * same ordering reason as flush.
     */
    @Override
    public void seek(double seconds) {
        synchronized (seekLock) {
            sendMessage(2, (int) seconds, 0);
            try {
                seekLock.wait();
            } catch (InterruptedException e) {
                Logger.catchException(TAG2, e);
            }
        }
    }

    public void setReadFps(int fps) {
        Logger.catchVerbose(TAG2, "setReadDataFPS: " + fps);
        // It must be positive or the frame times divide by zero.
        readFps = fps;
    }
    /**
     * A timestamp of exactly 0 rewinds the merged source first. A new frame is held by a Ref only
     * while renderer loads it. With no frame, a positive time and hasFrame false, renderer
     * processes its current frame instead.
     */
    public static void pumpFrame(MergedVideoReader source, FrameInput renderer, ImageSize size, double timeStamp, boolean hasFrame) {
        if (source == null || renderer == null) {
            return;
        }
        if (Double.compare(timeStamp, 0.0) == 0) {
            source.seek(0.0d);
        }
        JniByteArray newFrame = source.readNextFrame((float) timeStamp);
        if (newFrame != null) {
            newFrame.Ref();

            renderer.loadFrame(newFrame, timeStamp, size);

            newFrame.Unref();

        } else if (timeStamp > 0.0 && !hasFrame) {
            renderer.processCurrentFrame();
        }
    }
    /**
     * Returns 0 without opening anything; openFiles is the way to load inputs.
     */
    @Override
    public int openFile(String path) {
        return 0;
    }
}
