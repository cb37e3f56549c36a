/*
 * SurfaceView that ties the back camera's preview to its own surface lifecycle. When the surface
 * is created, it configures the shared com.vallaria.common.camera.CameraProvider for the back
 * camera at 640x480 and starts the preview into this holder. When the surface is destroyed, it
 * queues a stop through the threaded caldaren CameraProvider. Setup therefore runs on the calling
 * thread, while the stop goes through the message loop.
 */
package caldaren.vilo.im.cameramodule.cameraview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import caldaren.vilo.im.cameramodule.CameraProvider;
import caldaren.vilo.im.cameramodule.event.CameraMessage;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;

public class ReCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = ReCameraSurfaceView.class.getSimpleName();
    SurfaceHolder surfaceHolder;
    Context context;

    public ReCameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.catchDebug(TAG, "context, attrs");
        this.context = context;

        surfaceHolder = getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT); // for transparent brackground.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registers this view for the surface callbacks below.
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.catchInfo(TAG, "surfaceCreated start...");
        // Passing true means a failed start is also reported with code 105.
        startCamera(true);
        Logger.catchInfo(TAG, "surfaceCreated end...");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Logger.catchInfo(TAG, "surfaceChanged...");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.catchInfo(TAG, "surfaceDestroyed...");
        // The stop is only queued to the loop thread, so this returns before the camera is
        // released.
        CameraProvider.getInstance().stopPreview();
    }

    /**
     * Synchronized on this view, so two calls on the same view cannot interleave the
     * check-then-start sequence; it does not guard other users of the shared provider. It returns
     * 0 on every path.
     */
    public synchronized int startCamera(boolean guardCamera) {
        // An already running preview is left as is.
        if (com.vallaria.common.camera.CameraProvider.getInstance().isPreviewStarted()) {
            return 0;
        } else {
            try {
                com.vallaria.common.camera.CameraProvider.getInstance().selectCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                com.vallaria.common.camera.CameraProvider.getInstance().setPreviewSize(640, 480);
                com.vallaria.common.camera.CameraProvider.getInstance().setRotationOffset(25);
                com.vallaria.common.camera.CameraProvider.getInstance().setPreviewDisplay(surfaceHolder);
                com.vallaria.common.camera.CameraProvider.getInstance().startPreview();
            } catch (Exception e) {
                    //抛出异常说明相机无权限，上报相机出错
                Logger.catchErrorWithThrowable(TAG,
                            "check  CameraPermission ", e);
                    // With guardCamera false the failure is only logged.
                    if (guardCamera) {
                        EventBus.post(new CameraMessage(Message.obtain(null, 105)));
                    }
            }
        }
        return 0;
    }

}
