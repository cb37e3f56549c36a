/*
 * Holds GIF playback settings: setFrameSizeAndRate sets the frame size and frame rate together,
 * and getFrameDelay derives a per-frame delay from the rate. getInstance returns one shared
 * instance from GifMakerControllerHolder, though the public constructor also allows others. The
 * finished flag is package-visible so GifFrameHandler can set it when a stream ends.
 */
package caldaren.vilo.im.takevideomodule.gif;

import com.vallaria.jni.avffmpeg.FrameDataInfo;

import java.util.concurrent.Semaphore;

/**
 * <pre>
 *     desc   : GifMakerController的单例对象，负责gif制作视频流程的控制
 * </pre>
 */
@Deprecated
public class GifMakerController {
    private final String TAG = "GifMakerController";
    private final static int MSG_MAX_CNT = 5;
    private GifFrameHandler frameHandler;
    private boolean started;
    private boolean ended;
    boolean finished;
    private com.solreno.geometry.ImageSize frameSize;
    private FrameDataInfo[] frames = null;
    private final int timeoutMs = 30 * 1000;

    private final Semaphore frameSemaphore = new Semaphore(MSG_MAX_CNT);
    private int lastFrameIndex = -1;
    private int fps = 0;
    private final int queueSize = MSG_MAX_CNT + 1;
    public GifMakerListener listener;


    public static GifMakerController getInstance() {
        return GifMakerControllerHolder.INSTANCE;
    }

    public GifMakerController() {
        started = false;
        ended = false;
        listener = new GifMakerListenerImpl(this);
        frameHandler = null;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isEnded() {
        return ended;
    }

    public com.solreno.geometry.ImageSize getFrameSize() {
        return frameSize;
    }

    /**
     * The frame size and rate of the GIF GifMaker has just made from the ARGB cache; the GIF screen
     * plays that cache with them.
     */
    public void setFrameSizeAndRate(com.solreno.geometry.ImageSize frameSize, int fps) {
        this.frameSize = frameSize;
        this.fps = fps;
    }

    /**
     * Example: fps 20 gives 1000 / 20 = 50 ms, which divided by 1.5 is 33.3 and truncates to 33;
     * with fps still 0 the float division yields infinity and the cast gives Integer.MAX_VALUE.
     */
    public int getFrameDelay() {
        // 每帧间隔按帧率计算后再除以 1.5
        return (int) (1000f / fps / 1.5f);
    }
}
