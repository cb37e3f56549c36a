/*
 * Main-thread handler behind UiThread's repeating and counted tasks; each message does its work,
 * then asks UiThread to schedule the next one.
 */
package re.vilo.framework.utils.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import re.vilo.framework.logging.Logger;

final class MainHandler extends Handler {
    MainHandler(Looper looper) {
        super(looper);
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Runnable task;
        TimedTask periodic;
        switch (msg.what) {
            // Repeating task: it runs, then reschedules itself with the same interval from arg1,
            // and keeps doing so while nothing removes message 1.
            case 1:
                task = (Runnable) msg.obj;
                runSafely(task);
                UiThread.postLatest(task, msg.arg1);
                break;
            case 2:
                periodic = (TimedTask) msg.obj;
                try {
                    periodic.onTick();
                } catch (Exception e) {
                    Logger.catchException("UiThreadHandler", e);
                }
                // arg2 holds the ticks remaining: a start of 3 gives three onTick() calls, and the
                // reschedule with 0 triggers onFinish().
                UiThread.postCounted(periodic, msg.arg1, --msg.arg2);
                break;
        }
    }

    public void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Exception e) {
            Logger.catchException("UiThreadHandler", e);
        }
    }
}
