/*
 * Runs one scan on a background thread. A Timer fires ScanTimerTask at once and then every 1000 ms
 * while scanMusicFiles runs; afterwards the flag is cleared, the timer is cancelled and the
 * listener gets the end state and a final progress call.
 */
package caldaren.vilo.im.mediascanmodule;

import java.util.Timer;

/**
 * <p>
 * Description: 媒体扫描的工作线程
 */
class ScanThread implements Runnable {
    final MediaScanner scanner;

    ScanThread(MediaScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        Timer timer = new Timer();
        ScanTimerTask task = new ScanTimerTask(this);
        timer.schedule(task, 0, 1000);

        scanner.scanMusicFiles();
        scanner.scanning = false;

        timer.cancel();
        if (scanner.listener != null) {
            scanner.listener.onScanStateChanged(scanner.scanning);
            scanner.listener.onScanProgress();
        }
    }
}
