/*
 * Runs on the UI thread after SoundTouchChangeTask. It shows the elapsed time as a Toast, passes
 * the input path and the manager's resultCode to the listener if one is set, and logs the speed
 * field.
 */
package caldaren.vilo.im.audio;

import android.widget.Toast;

import re.vilo.framework.logging.Logger;

class ResultNotifier
        implements Runnable {

    final SoundTouchChangeTask task;
    final long elapsedMs;

    ResultNotifier(SoundTouchChangeTask task, long elapsedMs) {
        this.task = task;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public void run() {
        Toast.makeText(task.owner.context, "音频转化时间->" + elapsedMs + "ms", Toast.LENGTH_LONG).show();
        if (task.owner.listener != null) {
            task.owner.listener.onFinish(task.inputPath, task.owner.resultCode);
        }
        Logger.catchDebug("SoundTouchManager", "rimo 执行完毕->" + task.owner.speed);
    }
}
