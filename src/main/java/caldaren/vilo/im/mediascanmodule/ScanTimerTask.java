/*
 * On each Timer tick, asks the scanner's listener for a progress update from the Timer's own
 * thread, and does nothing while no listener is set.
 */
package caldaren.vilo.im.mediascanmodule;

import java.util.TimerTask;

/**
 * <p>
 * Description: 固定间隔扫描结果更新定时器
 */
class ScanTimerTask extends TimerTask {
    final ScanThread thread;

    ScanTimerTask(ScanThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (thread.scanner.listener != null) {
            thread.scanner.listener.onScanProgress();
        }
    }
}
