/*
 * Passes frames from CameraDataProcessLogic to CameraManager.dispatchJniFrame with width, height
 * and rotation when the event is 13 and TakeNPaManager is running; other events are logged while
 * running.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

import caldaren.vilo.im.cameramodule.preview.CameraManager;
import com.vallaria.common.camera.CameraDataParam;
import re.vilo.framework.logging.Logger;

class CameraDataListener implements FrameCallback {
    final TakeNPaManager manager;

    CameraDataListener(TakeNPaManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFrame(int event, byte[] data, int size, Object userTag, int ref) {
        if ((event == 13) && (this.manager.running)) {
            CameraDataParam param = (CameraDataParam)userTag;
            // Takes a reference on the native buffer before it is passed on.
            param.jniBuffer.Ref();
            CameraManager.dispatchJniFrame(param.jniBuffer, param.width, param.height, param.rotate);
        } else if (this.manager.running)
            Logger.catchError(this.manager.tag, "onReadCameraDataEvent onRecordNotify error, event: " + event);
    }
}
