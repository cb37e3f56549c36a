/*
 * Receives scan state changes and the current list of found music paths.
 */
package zenlabex.vilo.im.ui.localmusic.player;

import java.util.List;

public interface ScanListener {
    void onScanningChanged(boolean scanning);

    void onScanResult(boolean scanning, List<String> paths);
}
