/*
 * Connects the MediaScanner singleton to a ScanListener and hands that listener plain file paths.
 * scan hooks a ScanCallback onto the scanner and pushes the current list at once; the callback
 * then re-sends the list on every progress report. rescan starts a new scan unless one is already
 * running.
 */
package zenlabex.vilo.im.ui.localmusic.player;

import caldaren.vilo.im.mediascanmodule.MediaScanner;
import caldaren.vilo.im.mediascanmodule.ScannedFile;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicListLoader {
    ScanListener listener;

    public MusicListLoader(ScanListener listener) {
        this.listener = listener;
    }

    public void scan() {
        MediaScanner.getInstance().setListener(new ScanCallback(this));
        dispatchResult();
    }

    final void dispatchResult() {
        List<ScannedFile> results = MediaScanner.getInstance().getScannedFiles();
        List<String> paths = new ArrayList<>();
        // When the scanner's list fails CaldaRenUtil.isValid, an empty list is sent, not null.
        if (CaldaRenUtil.isValid(results)) {
            for (ScannedFile file : results) {
                paths.add(file.path);
            }
        }
        if (listener != null) {
            listener.onScanResult(MediaScanner.getInstance().isScanning(), paths);
        }
    }

    public void rescan() {
        if (MediaScanner.getInstance().isScanning()) {
            return;
        }
        MediaScanner.getInstance().startScan();
        if (listener != null) {
            listener.onScanningChanged(true);
            // ResultRunnable treats this null list as a rescan and sets the selection to -1.
            listener.onScanResult(true, null);
        }
    }
}
