package caldaren.vilo.im.gpuimagemodule.pipeline;

import android.os.Message;

import re.vilo.framework.event.BaseEvent;

/**
 * Wraps an android Message for EventBus. The event type is fixed at 1.
 */
class PipelineEvent extends BaseEvent {

    PipelineEvent(Message msg) {
        message = msg;
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public int getEventType() {
        return 1;
    }


}
