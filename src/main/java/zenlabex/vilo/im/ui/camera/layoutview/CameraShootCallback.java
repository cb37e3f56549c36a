package zenlabex.vilo.im.ui.camera.layoutview;

/**
 * Receives start, stop and cancel events for a shoot.
 */
public interface CameraShootCallback {
    void onShootStart();

    void onShootStop();

    void onShootCancel();
}
