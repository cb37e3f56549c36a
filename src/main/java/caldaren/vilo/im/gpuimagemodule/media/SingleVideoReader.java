/*
 * Decodes one video file ahead of its callers on the MessageLoop it extends, keeping up to 12
 * decoded frames and their times in paired queues. Message 1 decodes one frame into a pooled
 * buffer, message 2 seeks the decoder and empties the queues, and message 3 closes the decoder and
 * stops the loop. readNextFrame, seek and flush run on caller threads: they post a message and
 * wait on frameLock, seekLock or flushLock until the loop signals. MergedVideoReader drives
 * several of these through readNextFrame and peekFrame.
 */
package caldaren.vilo.im.gpuimagemodule.media;

import android.os.Message;

import caldaren.vilo.im.gpuimagemodule.input.FrameInput;
import caldaren.vilo.im.reader.VideoFileReader;

import com.solreno.geometry.ImageSize;
import com.vallaria.jni.avffmpeg.JniByteArray;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.MessageLoop;

public class SingleVideoReader extends MessageLoop implements VideoSource {
    private static String TAG = "c";

    private VideoFileReader decoder = new VideoFileReader();
    private JniByteArray.Pool pool = new JniByteArray.Pool();
    private final Queue<JniByteArray> frameQueue = new ConcurrentLinkedQueue<>();
    private final Queue<Double> timeQueue = new ConcurrentLinkedQueue<>();
    private final int maxQueued = 12;
    private final int waitTimeout = 1000;
    /**
     * Time queued with eofFrame; readNextFrame returns null whenever it reaches the head.
     */
    private final double eofTime = 99999999;
    private final JniByteArray eofFrame = new JniByteArray();

    private final Object flushLock = new Object();
    private final Object seekLock = new Object();
    private final Object frameLock = new Object();

    /**
     * Time of the head last handed out, reset by seek so the first frame after a seek can be
     * returned.
     */
    private double lastTime = -1.0f;
    /**
     * width * height * 3 / 2 bytes; for example, 640x480 gives 460,800.
     */
    private int frameSize;

    public SingleVideoReader() {
        super(BaseApplication.getInstance(), TAG);
        restart();
    }

    /**
     * The first decode is posted only after a successful open, and frameSize is set before it.
     */
    @Override
    public int openFile(String path) {
        if (decoder.openFile(path) < 0) {
            return -1;
        } else {
            frameSize = decoder.getDstWidth() * decoder.getDstHeight() * 3 / 2;
        }

        Logger.catchVerbose(TAG, "mYuvSize:  " + frameSize
                + " w: " + decoder.getDstWidth() + " h: " + decoder.getDstHeight());
        sendEmptyMessage(1);
        return 0;
    }

    @Override
    public void setLooping(boolean looping) {
        decoder.setLoop(looping);
    }

    @Override
    public void setDuration(double duration) {
    }

    @Override
    public double getNextFrameTime() {
        if (timeQueue.size() > 0) {
            return timeQueue.peek();
        } else {
            return -1.0f;
        }
    }

    /**
     * Returns the head without removing it or adding a Ref; null when the queue is empty or the
     * end marker is at the head.
     */
    public JniByteArray peekFrame() {
        if (frameQueue.size() > 0 && frameQueue.peek() != eofFrame) {
            return frameQueue.peek();
        } else {
            return null;
        }
    }

    /**
     * For example, 2.04f widens to about 2.0399999, so a frame at 2.04 is not below time - 1E-5
     * and is kept. The return rules otherwise match MergedVideoReader: once per frame, no Ref
     * added, and null at the end.
     */
    @Override
    public JniByteArray readNextFrame(float time) {
        try {
            while (true) {
                // Remove frames until we find the first current frame; the time comes as a float,
                // so a frame within 1E-5 of it is the current one, not an old one
                do {
                    if (timeQueue.size() > 0 && timeQueue.peek() < time - 1E-5) {
                        // Remove frame from front that is too old
                        JniByteArray oldFrame = frameQueue.poll();

                        timeQueue.poll();
                        oldFrame.Unref();
                    } else {
                        // No overage so break
                        break;
                    }
                } while (true);

                // Keeps decoding ahead whenever frames have been consumed.
                if (frameQueue.size() < maxQueued) {
                    removeMessages(1);
                    sendEmptyMessage(1);
                }

                if (timeQueue.size() > 0 && Math.abs(timeQueue.peek() - lastTime) < 1E-5) {
                    return null;
                }

                if (timeQueue.size() > 0) {
                    lastTime = timeQueue.peek();
                }

                // Frames queue is current
                JniByteArray frame = frameQueue.peek();

                // Once the end marker reaches the head, every call returns null until a seek
                // empties the queue.
                if (timeQueue.size() > 0 && Math.abs(timeQueue.peek() - eofTime) < 1E-5) {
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
                            Logger.catchError(TAG, "readNextFrame error, timedout");
                            return null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.catchException(TAG, e);
        }
        return null;
    }

    @Override
    public int getWidth() {
        return decoder.getDstWidth();
    }

    @Override
    public int getHeight() {
        return decoder.getDstHeight();
    }

    public int getFrameWidth() {
        return decoder.getDstWidth();
    }

    public int getFrameHeight() {
        return decoder.getDstHeight();
    }

    @Override
    public int flush() {
        synchronized (flushLock) {
            sendEmptyMessage(3);

            try {
                flushLock.wait();
            } catch (InterruptedException e) {
                Logger.catchException(TAG, e);
            }
        }
        return 0;
    }

    @Override
    public double getDuration() {
        return decoder.getVideoDuration();
    }

    @Override
    public void seek(double seconds) {
        synchronized (seekLock) {
            sendMessage(2, (int) seconds, 0);
            try {
                seekLock.wait();
            } catch (InterruptedException e) {
                Logger.catchException(TAG, e);
            }
        }
    }

    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // reading
                readFrame();
                break;
            case 2:
                // seeking
                decoder.seekTo(msg.arg1);

                while (frameQueue.size() > 0) {
                    JniByteArray frame = frameQueue.poll();
                    timeQueue.poll();
                    if (frame != eofFrame) {
                        frame.Unref();
                    }
                }
                lastTime = -1.0f;

                synchronized (seekLock) {
                    seekLock.notifyAll();
                }
                break;
            case 3:
                // Closes the decoder, frees the queued frames and stops the loop, then wakes the
                // thread blocked in flush.
                decoder.close();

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
        return false;
    }

    /**
     * Decodes one frame while fewer than maxQueued are queued. The value from getFrameDuration is
     * queued as the frame's time, and readNextFrame compares it with the requested seconds.
     */
    private void readFrame() {
        try {
            if (frameQueue.size() < maxQueued) {
                JniByteArray dstFrame = pool.get(frameSize);
                dstFrame.appendEmptyBytes(0, frameSize);

                int readFrameResult = decoder.readNextFrame(dstFrame.getHandle());
                if (readFrameResult >= 0) {
                    dstFrame.Ref();
                    frameQueue.offer(dstFrame);
                    timeQueue.offer(decoder.getFrameDuration());
                } else {
                    // A failed decode frees the buffer and queues the end marker with eofTime.
                    dstFrame.freeByteArray();

                    frameQueue.offer(eofFrame);
                    timeQueue.offer(eofTime);
                }
            }
            return;
        } finally {
            // Runs even on exceptions: the loop reposts itself until the queue is full, then wakes
            // any caller waiting in readNextFrame.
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
     * A timestamp of exactly 0 rewinds the reader first. A new frame is held by a Ref only while
     * renderer loads it. With no frame, a positive time and hasFrame false, renderer processes its
     * current frame instead.
     */
    public static void pumpFrame(SingleVideoReader source, FrameInput renderer, ImageSize size, double timeStamp, boolean hasFrame) {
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
}
