package zenlabex.vilo.im.ui.camera.layoutview;

/**
 * Receives the frame size picked in the size menu.
 */
public interface CameraShootCallback {
    void onSquareSelected();

    void onFourThreeSelected();

    void onFullSizeSelected();
}
