/*
 * Owns an Mp4MuxManager set for 1280x720 input and 720x1280 output plus one RecorderMessageLoop.
 * start resets counters and flags, releases pooled native buffers, prepares an empty temp_npa data
 * model and posts a Mp4MuxRunnable, so the muxer restarts on the loop thread rather than the
 * caller's. stop clears the flags, releases buffers and recycles the loop; both lock on this.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

import com.vallaria.jni.avffmpeg.JniByteArray;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public class NPARecorder {
	private final String tempDirName = "temp_npa";
	/**
	 * Both vectors hold native buffer references that are Unref'd once each and emptied on start
	 * and stop.
	 */
	private Vector<PooledFrame> frameQueue = new Vector<PooledFrame>();
	private Vector<JniByteArray> bufferPool = new Vector<JniByteArray>();
	NPAVideoDataModel dataModel;
    private NPAVideoDataModel videoModel;
	Mp4MuxManager muxer;

	private boolean paused = false;
	private boolean running = false;
	private boolean audioEnabled = true;
	private long startTimestamp = 0;
	private long bytesPerSecond = 176400;
	private int frameCounter = 0;
	private double lastAudioTime = 0;
	private double lastVideoTime = 0;
	private double pendingDuration = -1;
	private Vector<PooledFrame> retainedFrames = new Vector<PooledFrame>();
	private PooledFrame pendingFrame;
	private double lastFrameTime = -1;
	private boolean audioStarted = false;
	private boolean videoStarted = false;
	private byte[] silenceBuffer = null;
	private AtomicInteger pendingCount = new AtomicInteger(0);
	/**
	 * One loop instance serves every session; stop restarts it instead of replacing it.
	 */
	private RecorderMessageLoop messageLoop = new RecorderMessageLoop(null, "NPARecorderMessageLoop");
	private int sequence = 0;
	private boolean needsFlush = false;

	public NPARecorder() {
        muxer = new Mp4MuxManager();
        muxer.setInputWidth(1280);
        muxer.setInputHeight(720);
        muxer.setOutputWidth(720);
        muxer.setOutputHeight(1280);
        muxer.appendLogTag("NPARecorder");
	}

	public synchronized void start(NPAVideoDataModel videoModel) {
        this.videoModel = videoModel;
        lastFrameTime = -1;
        pendingFrame = null;
        startTimestamp = 0;
		frameCounter = 0;
		sequence = 0;
		paused = false;
		running = true;
		lastAudioTime = 0;
		lastVideoTime = 0;
		pendingDuration = -1;
		audioStarted = false;
		videoStarted = false;
		needsFlush = false;

        // Same release as releaseFrames, so buffers from an earlier session are not carried into
        // the new one.
        for (int i = 0; i < frameQueue.size(); i++) {
            frameQueue.get(i).pooledBuffer.Unref();
        }

        frameQueue.removeAllElements();

        for (int i = 0; i < bufferPool.size(); i++) {
            bufferPool.get(i).Unref();
        }

        bufferPool.removeAllElements();

        // dataModel, not the videoModel argument, supplies the path the runnable reads, so it must
        // be assigned before the task is posted.
        dataModel = new NPAVideoDataModel("temp_npa");
        dataModel.cleanDataDir();

        messageLoop.postTask(new Mp4MuxRunnable(this));
	}

	/**
	 * Stops the loop and starts a fresh thread in it; a later start posts to that same loop instance.
	 */
	public synchronized void stop() {
		running = false;
		paused = false;
		// The muxer is left open here; its session closes only when the next start's runnable
		// calls stopMuxing.
		releaseFrames();
		messageLoop.stop();
		messageLoop.restart();
	}

   private void releaseFrames()
   {
       for (int i = 0; i < frameQueue.size(); i++) {
           frameQueue.get(i).pooledBuffer.Unref();
       }

       frameQueue.removeAllElements();

       for (int i = 0; i < bufferPool.size(); i++) {
           bufferPool.get(i).Unref();
       }

       bufferPool.removeAllElements();
   }
}
