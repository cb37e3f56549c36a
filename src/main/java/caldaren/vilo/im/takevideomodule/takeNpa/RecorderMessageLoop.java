package caldaren.vilo.im.takevideomodule.takeNpa;

import android.content.Context;
import android.os.Message;

import re.vilo.framework.utils.MessageLoop;

/**
 * Each message's obj must be a Runnable; handleMessage runs it on the loop thread.
 */
public class RecorderMessageLoop extends MessageLoop {
	public RecorderMessageLoop(Context context, String loopName) {
		super(context, loopName);
	}

	@Override
	protected boolean handleMessage(Message msg) {
		Runnable runnable = (Runnable)msg.obj;
		runnable.run();
		return false;
	}

	public void postTask(Runnable task) {
		// The loop is restarted when either call returns null, and the task is still sent
		// afterwards.
		if ((getHandler() == null) || (getLoopThread() == null)) {
			restart();
		}
		sendMessageWithObject(0, 0, 0, task);
	}
}
