package zenlabex.vilo.im.ui.camera.listener;

public interface CameraStateListener {

    /**
     * A long press on the shutter has started a recording.
     */
    void onRecordStart();

    /**
     * Taking a picture has started, from a tap on the shutter or a volume key.
     */
    void onPictureStart();

    /**
     * show a warning
     * @param messageRes string resource of the warning text
     */
    void onWarning(int messageRes);

    /**
     * The dimmed overlay shown over the camera while the album is open was tapped.
     */
    void onCancel();

    /**
     * The album button was tapped.
     */
    void onAlbumClick();

    /**
     * The hold was released over the dustbin, which discards the recording.
     */
    void onReset();
}
