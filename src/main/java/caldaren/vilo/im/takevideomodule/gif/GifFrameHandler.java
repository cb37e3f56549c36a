/*
 * Message loop that handles two message codes. Code 1 releases the JNI byte buffer carried by a
 * frame. Code 2 marks the stream ended, destroys the byte-array pool if one is held, and flags the
 * owning GifMakerController as finished.
 */
package caldaren.vilo.im.takevideomodule.gif;

import android.os.Message;

import com.vallaria.jni.avffmpeg.FrameDataInfo;
import com.vallaria.jni.avffmpeg.JniByteArray;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.MessageLoop;

/**
 * <pre>
 *     desc   : GifMaker的消息处理助手，负责处理native层反馈的相关消息
 * </pre>
 */
class GifFrameHandler extends MessageLoop {
    GifMakerController controller; // 所属的 GifMakerController
    private JniByteArray.Pool byteArrayPool; // 内存池处理对象
    private boolean finished; // 视频流是否结束符的标志位

    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                releaseFrame(msg);
                break;
            case 2:
                onStreamEnd(msg);
                break;
            default:
                break;
        }
        return false;
    }

    private void releaseFrame(Message msg) {
        // msg.obj must be a FrameDataInfo, or the cast throws.
        JniByteArray jniData = ((FrameDataInfo) msg.obj).getmJniData();

        jniData.Unref();
    }

    private void onStreamEnd(Message msg) {
        Logger.catchVerbose("GifMakerController",    "Recv MsgStreamEnd mFinished: " + finished);
        // The finished flag makes stream-end handling run only once; later code 2 messages only
        // log.
        if (!finished) {
            finished = true;
            // 如果内存池已经存在了，就清理掉
            if (byteArrayPool != null) {
                byteArrayPool.destroy();
                byteArrayPool = null;
            }
            // controller must be assigned before the first stream-end message arrives.
            controller.finished = true;
        }
    }

    protected GifFrameHandler() {
        super(null, null);
    }
}
