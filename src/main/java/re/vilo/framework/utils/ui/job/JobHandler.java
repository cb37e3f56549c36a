/*
 * Delivers job outcomes on the main thread by message code: 1 is success, 2 is cancel and 3 is
 * timeout. Exceptions from these callbacks are logged under Job's log tag.
 */
package re.vilo.framework.utils.ui.job;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import re.vilo.framework.logging.Logger;

final class JobHandler extends Handler {
    JobHandler(Looper looper) {
        super(looper);
    }

    public void handleMessage(Message msg) {
        try {
            Job ar = (Job) msg.obj;

            switch (msg.what) {
                case 1:
                    ar.onSuccess();
                    // Removes every pending timeout message, not only this job's, because no
                    // object is given.
                    Job.mainHandler.removeMessages(3);
                    break;
                case 2:
                    ar.cancelled = true;
                    ar.onCancelled();
                    Job.mainHandler.removeMessages(3);
                    break;
                case 3:
                    ar.timedOut = true;
                    ar.onTimeout();
                    break;
            }
        } catch (Exception e) {
            Logger.catchErrorWithThrowable(Job.logTag, "job error", e);
        }
        // Code 4 is checked outside the try, so its wrapped exception is thrown on the main thread
        // rather than logged.
        if (msg.what == 4) {
            throw new RuntimeException((Exception) msg.obj);
        }
    }
}
