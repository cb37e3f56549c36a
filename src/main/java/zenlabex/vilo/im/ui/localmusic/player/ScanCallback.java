/*
 * Adapts the media scan module's ScanListener to MusicListLoader: state changes go straight to the
 * loader's listener, and each progress report re-sends the whole current path list.
 */
package zenlabex.vilo.im.ui.localmusic.player;

import caldaren.vilo.im.mediascanmodule.ScanListener;

class ScanCallback implements ScanListener {
    final MusicListLoader loader;

    ScanCallback(MusicListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onScanStateChanged(boolean isScanning) {
        if (loader.listener != null) {
            loader.listener.onScanningChanged(isScanning);
        }
    }

    @Override
    public void onScanProgress() {
        loader.dispatchResult();
    }
}
