/*
 * Posted to the UI thread by ConvertTask once the latch is released. If a listener is set, it
 * receives the task's input path and the manager's final result code.
 */
package caldaren.vilo.im.audio;

import re.vilo.framework.logging.Logger;

class NotifyDoneRunnable implements Runnable
{

    final ConvertTask task;

    NotifyDoneRunnable(ConvertTask task)
    {
        this.task = task;
    }


    @Override
    public void run()
    {
        if (this.task.manager.listener != null)
        {
            this.task.manager.listener.onFinish(this.task.inputPath, this.task.manager.result);
        }

        Logger.catchDebug("SoundTouchManager", "yocn 执行完毕->" + this.task.manager.cost);
    }

}
