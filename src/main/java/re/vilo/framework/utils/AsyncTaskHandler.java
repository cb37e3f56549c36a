/*
 * Runs posted task messages on its looper. Code 1 hands data[0] to finish as the result, code 2
 * passes the whole data array to onProgressUpdate, and any other code is ignored.
 */
package re.vilo.framework.utils;

import android.os.Handler;
import android.os.Message;

class AsyncTaskHandler extends Handler {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void handleMessage(Message msg) {
		AsyncTaskMessage message = (AsyncTaskMessage) msg.obj;
		switch (msg.what) {
		case 1: // result posted
			message.task.finish(message.data[0]);
			break;
		case 2: // progress posted
			message.task.onProgressUpdate(message.data);
			break;
		default:
			break;
		}
	}

}
