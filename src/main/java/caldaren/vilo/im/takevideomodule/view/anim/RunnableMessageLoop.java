/*
 * MessageLoop that runs posted Runnables. post wraps a Runnable in a message with what 1,
 * handleMessage runs it on the loop, and cancel removes every queued what-1 message, which drops
 * all tasks that have not started yet.
 */
package caldaren.vilo.im.takevideomodule.view.anim;

import android.os.Message;

import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.MessageLoop;

public class RunnableMessageLoop extends MessageLoop{

    public RunnableMessageLoop() {
        super(BaseApplication.getAppContext(), "RunnableMessageLoop");
    }

    @Override
    protected boolean handleMessage(Message msg) {
        if(msg.what == 1){
            Runnable r = (Runnable)(msg.obj);

            r.run();
        }

        return false;
    }

    public void post(Runnable r) {
        sendMessageWithObject(1, 0, 0, r);
    }

    public void cancel() {
        removeMessages(1);
    }
}
