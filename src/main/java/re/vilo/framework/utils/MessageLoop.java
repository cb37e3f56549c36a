/*
 * Runs a dedicated HandlerThread and delivers its messages to the subclass's handleMessage on that
 * thread. restart stops any running thread, then creates a LoopThread whose Handler uses that
 * thread as its callback, so messages go from the Handler to LoopThread.handleMessage and on to
 * handleMessage. The send and remove methods share one lock with restart and stop. While no
 * handler exists they drop the message with a verbose log, so restart must be called before
 * anything is delivered.
 */
package re.vilo.framework.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import re.vilo.framework.logging.Logger;

public abstract class MessageLoop {
    /**
     * Volatile so that the getters, which read without the lock, see the latest thread and
     * handler.
     */
    private volatile LoopThread loopThread;
    private volatile Handler handler;
    /**
     * Serves as both the log tag and the monitor for every synchronized block; the runtime
     * concatenation in the constructor gives each instance its own String object.
     */
    private String lockName = "BaseMessageLoop";
    private String name;

    public MessageLoop(final Context context, final String name) {
        lockName += ("_" + name);
        this.name = name;
    }

    protected abstract boolean handleMessage(Message msg);

    public LoopThread getLoopThread() {
        return loopThread;
    }

    public Handler getHandler() {
        return handler;
    }

    public void restart() {
        stop();
        synchronized (lockName) {
            loopThread = new LoopThread(this, name);
            // getLooper blocks until the started thread has prepared its Looper, so the Handler
            // can be bound right after start.
            loopThread.start();
            handler = new Handler(loopThread.getLooper(), loopThread);
        }
    }

    public void stop() {
        synchronized (lockName) {
            if(loopThread != null){
                // quit discards messages still queued, delayed ones included; afterwards both
                // fields are null and sends are dropped until restart.
                loopThread.quit();
            }
            if(handler !=null){
                handler.removeCallbacks(loopThread);
            }
            loopThread = null;
            handler = null;
        }
    }

    public void sendMessage(final int what, final int arg1, final int arg2) {
        synchronized (lockName) {
            if (handler != null) {
                final Message message = handler.obtainMessage(what, arg1, arg2);
                handler.sendMessage(message);
            } else {
                Logger.catchVerbose(lockName, "mHandler == null");
            }
        }
    }

    public void sendMessageWithObject(final int what, final int arg1, final int arg2, final Object data) {
        synchronized (lockName) {
            if (handler != null) {
                final Message message = handler.obtainMessage(what, arg1, arg2, data);
                handler.sendMessage(message);
            } else {
                Logger.catchVerbose(lockName, "mHandler == null");
            }

        }
    }

    public void sendDelayedMessage(final int what, final int arg1, final int arg2, final Object data, final long delay) {
        synchronized (lockName) {
            if (handler != null) {
                final Message message = handler.obtainMessage(what, arg1, arg2, data);
                // delay is in milliseconds from now.
                handler.sendMessageDelayed(message, delay);
            } else {
                Logger.catchVerbose(lockName, "mHandler == null");
            }

        }
    }

    public void sendEmptyMessage(final int what) {
        synchronized (lockName) {
            if (handler != null) {
                handler.sendEmptyMessage(what);
            } else {
                Logger.catchVerbose(lockName, "mHandler == null");
            }

        }
    }

    public void sendEmptyMessageDelayed(final int what, long delay) {
        synchronized (lockName) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(what, delay);
            } else {
                Logger.catchVerbose(lockName, "mHandler == null");
            }

        }
    }

    public void removeMessages(final int message) {
        synchronized (lockName) {
            if (handler != null) {
                handler.removeMessages(message);
            } else {
                Logger.catchVerbose(lockName, "mHandler == null");
            }

        }
    }
}
