/*
 * Callback that MusicLayout fires when the user releases its seek bar.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

public interface TrackingListener {
    void onTrackingStopped();
}
