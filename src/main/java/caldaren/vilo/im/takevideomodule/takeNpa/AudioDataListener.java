/*
 * Forwards audio buffers from the recorder callback to CameraManager.dispatchBytes when the event
 * is 13 and the owning TakeNPaManager is running; other events are logged while running, and
 * everything is dropped once running is false.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

import caldaren.vilo.im.cameramodule.preview.CameraManager;
import com.vallaria.common.audio.DataCallback;
import re.vilo.framework.logging.Logger;

class AudioDataListener implements DataCallback {
    final TakeNPaManager manager;

    AudioDataListener(TakeNPaManager manager) {
        this.manager = manager;
    }

    @Override
    public void onData(int event, byte[] data, int size, int ref) {
        if ((event == 13) && (this.manager.running)){
            CameraManager
                    .dispatchBytes(data, size);

        }else if (this.manager.running)
            Logger.catchError(this.manager.tag, "onReadAudioDataEvent onRecordNotify error, event: " + event);
    }
}
