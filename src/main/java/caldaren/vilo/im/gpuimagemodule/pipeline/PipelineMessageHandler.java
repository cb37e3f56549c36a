/*
 * Callback that receives the frame-done (99) and frame-ready (100) messages from
 * PipelineMessenger.
 */
package caldaren.vilo.im.gpuimagemodule.pipeline;

import android.os.Message;

public interface PipelineMessageHandler {
    void onMessage(Message message);
}
