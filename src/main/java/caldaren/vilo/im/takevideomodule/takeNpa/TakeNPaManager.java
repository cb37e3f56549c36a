/*
 * Coordinates camera capture and audio recording. The constructor starts a CameraDataProcessLogic
 * whose output goes through CameraDataListener to CameraManager; startCapture installs a
 * CameraFrameCallback that timestamps preview frames into that processor and saves pictures, and
 * starts the NPARecorder only for camera type 0. Audio start and stop run as jobs on JobExecutor,
 * with the recorder feeding AudioDataListener. frameTime, frameTimer, processor, running and
 * recordType are shared with these callbacks.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

import com.vallaria.common.audio.RecorderManager;
import com.vallaria.common.camera.CameraProvider;
import com.vallaria.common.util.FpsMeasurer;
import com.vallaria.jni.avffmpeg.JniByteArray;


import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class TakeNPaManager {
    final protected String tag = "TakeNPaManager";
    /**
     * Seconds of preview time advanced by CameraFrameCallback; 0.0 marks that no frame has been
     * stamped yet.
     */
    double frameTime = 0.0;
    FpsMeasurer frameTimer = new FpsMeasurer();

    CameraDataProcessLogic processor = new CameraDataProcessLogic();

    private RecorderManager audioRecorder = RecorderManager.getInstance();
    private JniByteArray.Pool bytePool;
    private NPARecorder recorder;
    /**
     * Volatile because the listeners read it on callback threads; they drop data when it is false.
     */
    volatile boolean running;
    /**
     * 0 saves square photos, 1 (the default) saves one frame photo.
     */
    int recordType;

    public TakeNPaManager() {

        recorder = new NPARecorder();
        running = true;
        bytePool = new JniByteArray.Pool();
        recordType = 1;
        processor.setCallback(new CameraDataListener(this));
        processor.start();
    }

    public void startCapture() {
        CameraProvider.getInstance().setFrameListener(new CameraFrameCallback(this));

        if (caldaren.vilo.im.cameramodule.preview.CameraManager.cameraType == 0)
            recorder.start(new NPAVideoDataModel(true));
    }

    public void stopCapture() {
        this.recorder.stop();

        // Audio stop is only queued, so it may finish after stopRecording below.
        stopAudioRecord();

        caldaren.vilo.im.cameramodule.preview.CameraManager.stopRecording(false);
    }

    synchronized final void startAudioRecorder() {
        try {
            if (!this.audioRecorder.createRecorder())
            {
                Logger.catchError(this.tag, "initRecorder error");

                return;
            }

            // Attached before startRecording; a failed createRecorder returns before any callback
            // is set.
            this.audioRecorder.setCallback(new AudioDataListener(this));
            if (!this.audioRecorder.startRecording()) {
                Logger.catchError(this.tag, "startRecorder error");
            }
        }
        catch (Exception e) {
            Logger.catchException(this.tag, e);
        }
    }

    /**
     * When isRecording returns true, no job is queued. Otherwise start happens on a JobExecutor
     * thread.
     */
    public void startAudioRecord() {
        if (this.audioRecorder.isRecording())
            return;

        JobExecutor.execute(new StartAudioRecordJob(this),
                "startAudioRecord job");
    }

    /**
     * Close, pause and release run only when isRecording reports true.
     */
    final synchronized void stopAudioRecorder() {
        try {
            if (this.audioRecorder.isRecording()) {
                this.audioRecorder.closeFile();
                this.audioRecorder.pauseRecording();
                this.audioRecorder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued only while recording; the job checks isRecording again when it runs.
     */
    public void stopAudioRecord() {
        if (this.audioRecorder.isRecording())
            JobExecutor.execute(new StopAudioRecordJob(this),
                    "stopAudioRecord job");
    }
}
