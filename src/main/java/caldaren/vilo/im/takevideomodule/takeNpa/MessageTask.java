package caldaren.vilo.im.takevideomodule.takeNpa;

import android.os.Message;

import re.vilo.framework.task.BaseTask;

/**
 * Wraps an Android Message as a task. getType always returns 1.
 */
public class MessageTask extends BaseTask {

	public MessageTask(Message t) {
		message = t;
	}

	public Message getMessage() {
		return message;
	}

	@Override
	public int getType() {
		return 1;
	}
}
