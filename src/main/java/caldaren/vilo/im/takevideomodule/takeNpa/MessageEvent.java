package caldaren.vilo.im.takevideomodule.takeNpa;

import android.os.Message;

import re.vilo.framework.event.BaseEvent;

/**
 * Wraps an Android Message as a bus event. getType always returns 1.
 */
public class MessageEvent extends BaseEvent {

	public MessageEvent(Message t) {
		message = t;
	}

	/**
	 * Returns the Message given to the constructor, which may be null.
	 */
	public Message getMessage() {
		return message;
	}

	@Override
	public int getType() {
		return 1;
	}
}
