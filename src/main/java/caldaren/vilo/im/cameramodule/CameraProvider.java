/*
 * Failures while switching cameras or setting up a preview are logged and reported by posting a
 * CameraMessage with code 105 on the EventBus, so UI code can react without waiting on the loop.
 * Only codes 1, 2, 3 and 5 are queued by this class's own methods. Codes 4, 6 and 7 are handled
 * the same way when some other sender queues them. The code-1 path goes through setupCamera, which
 * configures and starts the shared provider in a fixed order.
 */
package caldaren.vilo.im.cameramodule;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Message;

import caldaren.vilo.im.cameramodule.event.CameraMessage;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.MessageLoop;

/**
 * Message-loop front end that turns camera requests into numbered messages and runs them on its
 * own named thread against the shared com.vallaria.common.camera.CameraProvider.
 */
public class CameraProvider extends MessageLoop {
    private static final String TAG = "CameraProviderWithThread";

    /**
     * The holder class is initialized by the JVM on first access, so the instance and its loop
     * thread are created the first time this is called, not at class load of this type.
     */
    public static final CameraProvider getInstance() {
        return CameraProviderHolder.INSTANCE;
    }

    public CameraProvider(Context context, String threadName) {
        super(context, threadName);
        restart();
    }

    @Override
    protected boolean handleMessage(Message msg) {
        Logger.catchVerbose(TAG, "recvHandleMessage msg.what:"+msg.what+" start");
        // The outer catch stops an exception from any camera call from leaving handleMessage; the
        // failing message is logged and the next message can still be handled.
        try {
            switch (msg.what) {
                case 1:
                    // arg1 carries the camera id and obj the SurfaceTexture, as packed by
                    // startPreview; setupCamera's return value is ignored.
                    setupCamera(msg.arg1, (SurfaceTexture) msg.obj);
                    break;
                case 2:
                    com.vallaria.common.camera.CameraProvider.getInstance().releaseCamera();
                    break;
                case 3:
                    // Switch failures get their own catch so that, besides logging, they post code
                    // 105; exceptions from the other codes are only logged by the outer catch.
                    try {
                        com.vallaria.common.camera.CameraProvider.getInstance().switchToCamera(msg.arg1);
                    } catch (Exception e) {
                        Logger.catchErrorWithThrowable(TAG, "switchcamera error, report it", e);
                        EventBus.post(new CameraMessage(Message.obtain(null, 105)));
                    }
                    break;
                case 4:
                    com.vallaria.common.camera.CameraProvider.getInstance().clearSurfaces();
                    break;
                case 5: {
                    com.vallaria.common.camera.CameraProvider.getInstance().turnLightOn();
                    break;
                }
                case 6: {
                    com.vallaria.common.camera.CameraProvider.getInstance().turnOffFlash();
                    break;
                }
                case 7: {
                    com.vallaria.common.camera.CameraProvider.getInstance().turnFlashOn();
                    break;
                }
                // Unknown codes are logged as errors and otherwise ignored.
                default:
                    Logger.catchError(TAG, "CameraProviderWithThread msg.what: " + msg.what);
                    break;
            }
        } catch (Exception e) {
            Logger.catchErrorWithThrowable(TAG, "CameraProviderWithThread msg.what: " + msg.what, e);
        }
        Logger.catchVerbose(TAG, "recvHandleMessage msg.what:"+msg.what+" end");
        return false;
    }

    public void startPreview(int cameraId, SurfaceTexture surfaceTexture) {
        // arg2 is unused and sent as 0.
        sendMessageWithObject(1, cameraId, 0, surfaceTexture);
    }

    public void stopPreview() {
        // Not deduplicated: each call queues its own release.
        sendEmptyMessage(2);
    }

    public void switchCamera(int cameraId) {
        // Removing pending code 3 first collapses a burst of switch requests to the latest one.
        // For example, switchCamera(0) then switchCamera(1) before the loop runs leaves only the
        // switch to 1.
        removeMessages(3);
        sendMessageWithObject(3, cameraId, 0, null);
    }

    /**
     * Queues code 5, which turns the torch on. Earlier pending code 5 messages are removed so at
     * most one is queued.
     */
    public void turnOnFlash() {
        removeMessages(5);
        sendEmptyMessage(5);
    }

    /**
     * Runs on the loop thread through code 1. If a preview is already running it logs and returns
     * without touching the camera. It returns 0 in every case.
     */
    public int setupCamera(int cameraId, SurfaceTexture surfaceTexture) {
        if (com.vallaria.common.camera.CameraProvider.getInstance().isPreviewStarted()) {
            GlErrorLog.wtf("setup camera error");
            return 0;
        }
        try {
            GlErrorLog.wtf("camera setup");
            // selectCamera is given the provider's currently opened camera id, not the cameraId
            // argument; cameraId is applied through setCameraMode below.
            com.vallaria.common.camera.CameraProvider.getInstance().selectCamera(com.vallaria.common.camera.CameraProvider.getInstance().getOpenedCameraId());
            // Ids 0 and 1 both request 1280x720; any other id leaves the preview size as the
            // provider already had it.
            if (cameraId == 0) {
                com.vallaria.common.camera.CameraProvider.getInstance().setPreviewSize(1280, 720);
            } else if (cameraId == 1) {
                com.vallaria.common.camera.CameraProvider.getInstance().setPreviewSize(1280, 720);
            }
            com.vallaria.common.camera.CameraProvider.getInstance().setRotationOffset(25);
            com.vallaria.common.camera.CameraProvider.getInstance().setCameraMode(cameraId);
            com.vallaria.common.camera.CameraProvider.getInstance().setPreviewTexture(surfaceTexture);
            com.vallaria.common.camera.CameraProvider.getInstance().startPreview();
        } catch (Exception e) {
            // Any setup exception is logged and reported with code 105, the same code as a failed
            // switch, so listeners cannot tell the two apart by code alone.
            Logger.catchErrorWithThrowable(TAG, "check  CameraPermission, startPreview error, report it ", e);
            EventBus.post(new CameraMessage(Message.obtain(null, 105)));
        }
        return 0;
    }
}
