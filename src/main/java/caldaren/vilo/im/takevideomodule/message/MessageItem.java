package caldaren.vilo.im.takevideomodule.message;

import android.os.Message;

import re.vilo.framework.event.BaseEvent;

/**
 * <pre>
 *     desc   : 数据类型为消息
 * </pre>
 */
public class MessageItem extends BaseEvent {

    public Message getMessage() {
        return message;
    }

    public MessageItem(final Message item) {
        message = item;
    }

    @Override
    public int getType() {
        // Fixed type code 1 identifies message items among BaseEvent kinds.
        return 1;
    }
}
