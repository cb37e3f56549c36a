/*
 * Supplies decoded video frames as YUV 4:2:0 buffers through a background message loop. openFile
 * starts a decode chain in which each DECODER_INPUT_FRAME decodes one frame into a pooled buffer.
 * It queues the frame with its timestamp and reposts itself while fewer than four frames are
 * queued. readNextFrame runs on the caller's thread: it drops frames older than the requested
 * time, returns the head without removing it, and waits on readLock when nothing is ready. An
 * end-marker frame ends the stream, and seek blocks until the loop has moved the decoder and
 * emptied the queue.
 */
package caldaren.vilo.im.gpuimagemodule.media;

import android.os.Message;

import com.vallaria.jni.avffmpeg.JniByteArray;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import caldaren.vilo.im.reader.VideoFileReader;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.MessageLoop;

public class VideoFrameSource extends MessageLoop implements VideoSource {
    static private String tag = "y";
    private static final int DECODER_INPUT_FRAME = 1;
    private static final int DECODER_SEEK_TO = 2;
    // 当前输入源
    private VideoFileReader decoder = new VideoFileReader();
    // 内存池
    private JniByteArray.Pool framePool = new JniByteArray.Pool();
    // read 缓存索引 保证最大缓存4帧数据
    private final Queue<JniByteArray> frameQueue = new ConcurrentLinkedQueue<JniByteArray>();
    // 对应frameQueue 数据时间戳
    private final Queue<Double> timestampQueue = new ConcurrentLinkedQueue<Double>();
    // 最大允许缓存 4帧数据
    private final int maxQueued = 4;
    // 等待解码数据的最长时间
    private final int timeoutMs = 1000;
    // 设置结束时间戳
    private final double endOfStreamTs = 9.9999999E7;
    // 流结束时缓存的结束帧
    private final JniByteArray eosFrame = new JniByteArray();

    /**
     * frameLock pairs seek with its handler, readLock lets the decoder wake a waiting reader, and
     * queueLock keeps frames and timestamps paired.
     */
    private final Object frameLock = new Object();
    private final Object readLock = new Object();
    private final Object queueLock = new Object();

    // 上次返回帧的时间戳
    private double lastReadTs = -1;
    /**
     * 有正在执行的跳转
     */
    private boolean seekPending = false;
    /**
     * 开始跳转时间戳
     */
    private double seekTime = 0;

    public VideoFrameSource() {
        super(BaseApplication.getInstance(), tag);
        restart();
    }

    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DECODER_INPUT_FRAME:
                decodeNextFrame();
                break;
            case DECODER_SEEK_TO:
                // 跳转操作 移除所有数据
                decoder.seekTo(msg.arg1);
                // Emptied under queueLock so a concurrent reader never sees a frame without its
                // timestamp; the shared end marker is never unreferenced.
                synchronized (queueLock) {
                    while (frameQueue.size() > 0) {
                        JniByteArray f = frameQueue.poll();
                        timestampQueue.poll();
                        // 回收帧
                        if (f != eosFrame) {
                            f.Unref();
                        }
                    }
                }
                // Until a frame lands within 1.5 seconds after seekTime, decodeNextFrame discards
                // what it decodes.
                seekPending = true;
                seekTime = msg.arg1;
                lastReadTs = -1;
                // Releases the caller blocked in seek().
                synchronized (frameLock) {
                    frameLock.notifyAll();
                }
                break;
        }
        return false;
    }

    /**
     * Decodes at most one frame per message. A negative read result queues the shared end marker
     * with endOfStreamTs instead. The finally block runs even after a discarded frame.
     */
    private void decodeNextFrame() {
        try {
            if (frameQueue.size() < maxQueued) {
                JniByteArray f = framePool.get(frameBytes);
                f.appendEmptyBytes(0, frameBytes);
                if (decoder.readNextFrame(f.getHandle()) < 0) {
                    f.freeByteArray();
                    frameQueue.offer(eosFrame);
                    timestampQueue.offer(endOfStreamTs);
                } else {
                    // 跳转后过滤解码出的帧
                    if (seekPending) {
                        // Example: after a seek to 10 s, a frame at 12 s is dropped (12 - 10 >
                        // 1.5), while one at 11 s clears seekPending and is kept.
                        double ts = decoder.getFrameDuration();
                        if (ts - seekTime > 1.5) {
                            // 丢弃无用数据
                            f.freeByteArray();
                            return;
                        } else {
                            seekPending = false;
                        }
                    }
                    // The queue owns this reference, which is released by readNextFrame's
                    // skipping, the seek handler or flush.
                    f.Ref();
                    synchronized (queueLock) {
                        frameQueue.offer(f);
                        timestampQueue.offer(decoder.getFrameDuration());
                    }
                }
            }
        } finally {
            // Removing before posting keeps at most one decode message pending; readers are woken
            // whether or not a frame was added.
            if (frameQueue.size() < maxQueued) {
                removeMessages(DECODER_INPUT_FRAME);
                sendEmptyMessage(DECODER_INPUT_FRAME);
            }
            //notify reader that has new data
            synchronized (readLock) {
                readLock.notifyAll();
            }
        }
    }

    /**
     * 每帧字节数
     */
    private int frameBytes;

    @Override
    public int openFile(String file) {
        if (decoder.openFile(file) < 0) {
            return -1;
        }
        // Example: 1280 x 720 gives 1,382,400 bytes, a full luma plane plus two quarter-size
        // chroma planes.
        frameBytes = decoder.getFrameWidth() * decoder.getFrameHeight() * 3 / 2;
        Logger.catchVerbose(tag, "mYuvSize:  " + frameBytes + " w: " + decoder.getFrameWidth() + "h: " + decoder.getFrameHeight());
        sendEmptyMessage(DECODER_INPUT_FRAME);
        return 0;
    }

    @Override
    public void setLooping(boolean looping) {
        decoder.setLoop(looping);
    }

    @Override
    public double getNextFrameTime() {
        // Timestamp of the head frame, or 0 when nothing has been decoded yet.
        if (timestampQueue.size() > 0) {
            return timestampQueue.peek();
        }
        return 0;
    }

    @Override
    public JniByteArray readNextFrame(float startTime) {
        try {
            JniByteArray f = null;
            while (true) {
                synchronized (queueLock) {
                    // Frames at 1.00, 1.04 and 1.08 with a request for 1.05: the first two are
                    // released, and 1.08 becomes the head.
                    while (timestampQueue.size() > 0
                            && (timestampQueue.peek() < startTime)) {
                        f = frameQueue.poll();
                        timestampQueue.poll();
                        f.Unref();
                    }
                    if (frameQueue.size() < maxQueued) {
                        removeMessages(DECODER_INPUT_FRAME);
                        sendEmptyMessage(DECODER_INPUT_FRAME);
                    }
                    // Returns null if the head is the frame already handed out, so repeated calls
                    // at the same time don't get it twice.
                    if (timestampQueue.size() > 0 && Math.abs(timestampQueue.peek() - lastReadTs) < 0.00001) {
                        return null;
                    } else if (timestampQueue.size() > 0) {
                        lastReadTs = timestampQueue.peek();
                    }
                    f = frameQueue.peek();
                    // Once the end marker reaches the head, every call returns null.
                    if (timestampQueue.size() > 0 && Math.abs(timestampQueue.peek() - endOfStreamTs) < 0.00001) {
                        Logger.catchWarn(tag, "readNextFrame at end of video frame, so return null  + mTsQueue.peek()=" + timestampQueue.peek());
                        return null;
                    }
                    // The end marker can be queued just before its timestamp; it is never handed out as a
                    // frame.
                    if (f != null && f != eosFrame) {
                        return f;
                    }
                }
                // Nudges the decoder and waits up to timeoutMs for its notify before retrying. A
                // timeout just loops again; only an exception from wait returns null.
                synchronized (readLock) {
                    removeMessages(DECODER_INPUT_FRAME);
                    sendEmptyMessage(DECODER_INPUT_FRAME);
                    try {
                        readLock.wait(timeoutMs);
                    } catch (Exception e) {
                        Logger.catchError(tag, "readNextFrame error, timedout");
                        return null;
                    }
                }
            }
        } catch (Exception e){
            Logger.catchException(tag, e);
        }
        return null;
    }

    @Override
    public int getWidth() {
        return decoder.getAlignedWidth();
    }

    @Override
    public int getHeight() {
        return decoder.getAlignedHeight();
    }

    @Override
    public int flush() {
        // Stops the loop, closes the decoder and releases queued frames other than the shared end
        // marker.
        stop();
        decoder.close();
        while (frameQueue.size() > 0) {
            JniByteArray f = frameQueue.poll();
            if (f != eosFrame) {
                f.Unref();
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
        // 加锁
        synchronized (frameLock) {
            // Seconds are truncated for the message, so 2.7 seeks to 2. The caller blocks until
            // the handler has moved the decoder and emptied the queue, so it must not be called on
            // the loop thread.
            sendMessage(DECODER_SEEK_TO, (int) seconds,0);
            try {
                frameLock.wait();
            } catch (InterruptedException e) {
                Logger.catchException(tag, e);
            }
        }
    }

    @Override
    public void setDuration(double seconds) {

    }

}
