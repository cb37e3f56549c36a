/*
 * Carries pipeline notifications as android Message objects over the EventBus and dispatches them
 * in onEventMainThread. The static post methods can be called from anywhere, including tasks on
 * the shared dispatch queue, and reach whichever instances are registered at that moment. Each
 * instance registers in its constructor and must call release to unregister. Codes 99 and 100 go
 * to the installed handler, while 101 to 104 update the EditManager: an extra flag, audio paths,
 * output size and timing.
 */
package caldaren.vilo.im.gpuimagemodule.pipeline;

import android.os.Bundle;
import android.os.Message;

import caldaren.vilo.im.gpuimagemodule.controller.EditManager;

import com.solreno.geometry.ImageSize;

import re.vilo.framework.event.EventBus;

public class PipelineMessenger {

    private PipelineMessageHandler messageHandler;

    private final String logTag = getClass ().getSimpleName ();

    private EditManager config;

    public PipelineMessenger(EditManager cfg) {
        config = cfg;
        EventBus.register (this);
    }

    public void release() {
        EventBus.unregister (this);
    }

    /**
     * The handler may be null, in which case codes 99 and 100 are dropped.
     */
    public void setMessageHandler(PipelineMessageHandler handler) {
        messageHandler = handler;
    }

    public static void postFrameReady() {

        // Message.obtain reuses a pooled Message with no target Handler, so only what, arg1 and
        // the Bundle carry information.
        Message msg = Message.obtain (null, 100, 0, 0, null);
        PipelineEvent event = new PipelineEvent (msg);
        EventBus.post (event);
    }

    public static void postFrameDone() {
        Message msg = Message.obtain (null, 99, 0, 0, null);
        PipelineEvent event = new PipelineEvent (msg);
        EventBus.post (event);
    }

    public static void postAudioMusic(String audioPath, String musicPath, String bgAudioPath) {

        // The keys audio and music must match the keys read back for code 102.
        Bundle data = new Bundle ();
        data.putString ("audio", audioPath);
        data.putString ("music", musicPath);
        Message msg = Message.obtain (null, 102, 0, 0, null);
        msg.setData (data);
        PipelineEvent event = new PipelineEvent (msg);
        EventBus.post (event);
    }

    public static void postOutputSize(ImageSize size) {
        Bundle data = new Bundle ();
        // Width and height travel as separate ints, under the keys read back for code 103.
        data.putInt ("width", size.width);
        data.putInt ("height", size.height);
        Message msg = Message.obtain (null, 103, 0, 0, null);
        msg.setData (data);
        PipelineEvent event = new PipelineEvent (msg);
        EventBus.post (event);
    }

    public static void postDuration(double duration, int fps) {
        Bundle data = new Bundle ();
        data.putDouble ("duration", duration);
        data.putInt ("fps", fps);
        Message msg = Message.obtain (null, 104, 0, 0, null);
        msg.setData (data);
        PipelineEvent event = new PipelineEvent (msg);
        EventBus.post (event);
    }

    public void onEventMainThread(PipelineEvent event) {
        // Events that carry no message are ignored.
        if (event.getMessage () == null) {
            return;
        }
        Message msg = event.getMessage ();
        // Codes other than 99 to 104 are ignored.
        switch (msg.what) {
            case 99: // 滤镜已切换
                if (messageHandler != null) {
                    messageHandler.onMessage (msg);
                }
                break;
            case 100: // 首帧已渲染
                if (messageHandler != null) {
                    messageHandler.onMessage (msg);
                }
                break;
            case 101: {

                // Only an arg1 of 1 counts as true. Any other value, including the default 0,
                // stores false under extra key 4.
                boolean isFinished = msg.arg1 == 1;

                config.putExtra (4, isFinished);
            }
            break;

            case 102:
                Bundle bundle = event.getMessage ().getData ();
                String audioPath = bundle.getString ("audio");
                String musicPath = bundle.getString ("music");

                // The same two paths go to both the preview controller and the video recorder.
                config.getPreviewController ().setAudioPaths (audioPath, musicPath);
                config.getVideoRecorder ().updatePaths (audioPath, musicPath);
                break;
            case 103:
                Bundle sizeBundle = event.getMessage ().getData ();
                int width = sizeBundle.getInt ("width");
                int height = sizeBundle.getInt ("height");
                config.getPreviewController ().setOutputSize (new ImageSize (width, height));
                break;
            case 104:
                Bundle durBundle = event.getMessage ().getData ();
                double duration = durBundle.getDouble ("duration");
                int fps = durBundle.getInt ("fps");
                config.getPreviewController ().setTiming (duration, fps);
                break;
        }
    }
}
