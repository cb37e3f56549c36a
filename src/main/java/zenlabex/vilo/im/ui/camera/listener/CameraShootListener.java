package zenlabex.vilo.im.ui.camera.listener;

import android.os.Message;

import caldaren.vilo.im.cameramodule.preview.FocusListener;

/**
 * Events of the camera page: the top menu, the shutter control and the capture presenter report
 * to it, and CameraShootView acts on them. The preview's taps come through onFocus.
 */
public interface CameraShootListener extends FocusListener {

    void onToggleCamera();

    /**
     * The three layout calls each name the preview shape picked in the top menu: full screen, four
     * to three, or square.
     */
    void onShowFullLayout();

    void onShowFourThreeLayout();

    void onShowSquareLayout();

    /**
     * A tap on the shutter.
     */
    void onTakePhoto();

    /**
     * A long press on the shutter starts a recording.
     */
    void onHoldStart();

    /**
     * The shutter is released after a hold that lasted the given milliseconds.
     */
    void onHoldRelease(long millis);

    /**
     * The album button.
     */
    void onAlbumClick();

    /**
     * The hold was released over the dustbin.
     */
    void onCaptureReset();

    /**
     * The camera could not be opened.
     */
    void requestCameraPermission();

    void onSwitchCamera();

    /**
     * The recording ring has stopped; msg.obj is its length in seconds as a Double.
     */
    void onRecordStop(Message msg);

    /**
     * The recording has been written.
     */
    void onTakeNPaEnd();

    /**
     * A picture arrived: msg.obj is the bitmap, msg.arg1 the index of its cached JPEG.
     */
    void onPictureHandled(Message msg);

    /**
     * The counterpart of requestCameraPermission, which is called when opening fails.
     */
    void onCameraOpened();

    void onFaceDetected();

    void onNoFaceDetected();
}
