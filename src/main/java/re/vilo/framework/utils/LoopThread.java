/*
 * Runs a Looper thread that also serves as the Handler callback, passing each message straight to
 * its MessageLoop owner's handleMessage.
 */
package re.vilo.framework.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class LoopThread extends HandlerThread implements Handler.Callback {
    final MessageLoop owner;

    public LoopThread(final MessageLoop owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        return owner.handleMessage(msg);
    }
}
