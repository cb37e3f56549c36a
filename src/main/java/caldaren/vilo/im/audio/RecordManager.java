package caldaren.vilo.im.audio;

import android.media.AudioFormat;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import com.vallaria.common.audio.AudioRecorder;
import com.vallaria.common.audio.RecordCallback;

import java.io.File;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM, one file per take under the current face
 * label. finishRecord hands the take to the listener as a result code (103 kept, 104 too short,
 * 105 aborted) with the file path.
 */
public class RecordManager {
    public static final int SAMPLE_RATE = 16000;

    /**
     * prepare passes the same rate, channel and last argument as this constructor, so change both
     * together.
     */
    private final AudioRecorder recorder = new AudioRecorder(null, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, 0);
    private final boolean writeHeader;
    private RecordCallback listener;
    private String filePath;
    private boolean active = true;
    private int status = 0;

    /** @param writeHeader whether the take file starts with a WAV header */
    public RecordManager(boolean writeHeader) {
        this.writeHeader = writeHeader;
    }

    public boolean prepare() {
        return recorder.prepare(null, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, 0);
    }

    public void setListener(RecordCallback listener) {
        this.listener = listener;
        recorder.setCallback(listener);
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    public boolean startRecording() {
        String label = FaceSession.getInstance().getLabel();
        // The file name holds the time in whole seconds. Two takes under the same label within one
        // second get the same path.
        filePath = MediaFileSystem.getTempOriginalWavPath(label, (int) (System.currentTimeMillis() / 1000));
        File parent = new File(filePath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Every new take makes the manager active again, so setActive(false) only lasts until the
        // next startRecording.
        active = true;
        status = 0;
        recorder.setFilePath(filePath);
        recorder.setWriteHeader(writeHeader);
        // If the file cannot be opened, recording never starts. If recording fails to start, the
        // opened file is closed before returning false.
        if (!recorder.openFile()) {
            return false;
        }
        if (!recorder.startRecording()) {
            recorder.closeFile();
            return false;
        }
        return true;
    }

    /** Stops the take; a take that is not kept is deleted. */
    public void stopRecord(boolean keep) {
        recorder.stopRecording();
        recorder.closeFile();
        if (!keep && filePath != null) {
            new File(filePath).delete();
        }
    }

    /** Reports the take's outcome to the listener, unless the manager was made inactive. */
    public void finishRecord(int code) {
        // The code is stored even while inactive, so status always holds the last reported
        // outcome.
        status = code;
        if (active && listener != null) {
            // Only code 103 sends the file path. Every other code sends an empty path.
            listener.onRecordEvent(code, "", code == 103 ? filePath : "");
        }
    }

    public void pauseRecord() {
        recorder.pauseRecording();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Ends any running take without keeping it. */
    public void reset() {
        if (recorder.isRecording()) {
            stopRecord(false);
        }
        // Clearing the path means a later stopRecord(false) cannot delete a file from a previous
        // take.
        filePath = null;
    }
}
