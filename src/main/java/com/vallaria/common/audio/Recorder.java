/*
 * Owns one AudioRecord capture session and the thread that drains it. initialize builds the
 * AudioRecord through createRecorder; startRecord starts capture and launches a RecordThread,
 * which calls back into writeData, computeRms and updatePeak; stopRecord signals that thread
 * through stopping, joins it and releases the recorder. After stopRecord audioRecord is null, so
 * startRecord fails until initialize runs again. Lifecycle methods synchronize on the instance,
 * while the output stream uses the separate lock, so the reader thread's writeData does not need
 * the monitor stopRecord holds while joining.
 */
package com.vallaria.common.audio;

import android.media.AudioRecord;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import re.vilo.framework.logging.Logger;

public class Recorder {
    /**
     * Computed once for 8000 Hz 16-bit PCM, independent of the configured rate; RecordThread uses
     * it as the length of its short copy array.
     */
    static final int minBufferSize = AudioRecord.getMinBufferSize(8000, 1, 2);
    Lock lock = new ReentrantLock();
    DataCallback callback = null;
    private int pollInterval = 10;
    private String fileName;
    private int channels;
    private int sampleRate;
    AudioRecord audioRecord = null;
    private int bufSize = 0;
    private Thread recordThread = null;
    private FileOutputStream outputStream = null;
    /**
     * Set to 1 by stopRecord and back to 0 by startRecord; RecordThread checks it before each read
     * and exits on 1.
     */
    int stopping = 0;
    RecorderListener listener = null;
    private boolean recording = false;
    private int peakLevel = 0;
    boolean levelEnabled = false;
    private boolean writeEnabled = false;
    private boolean active = true;

    /**
     * Writes only while writeEnabled is set and a stream is open; an IOException is printed and
     * dropped so the reader thread keeps running.
     */
    public void writeData(byte[] data, int len) {
        this.lock.lock();
        if (this.writeEnabled) {
            try {
                if (this.outputStream != null) {
                    this.outputStream.write(data, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.lock.unlock();
        } else {
            this.lock.unlock();
        }
    }

    /**
     * Runs under the same lock as writeData, so a write in progress finishes before the close and
     * later writes find no stream.
     */
    public void closeFile() {
        this.lock.lock();
        try {
            if (this.outputStream != null) {
                this.outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.outputStream = null;
        this.writeEnabled = false;
        this.recording = false;
        this.lock.unlock();
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the AudioRecord at once for 44.1 kHz, two channels, at RecordConfig.recordPath; if
     * that fails audioRecord stays null and startRecord returns false.
     */
    public Recorder() {
        initialize(RecordConfig.recordPath, 44100, 2, 32000);
    }

    /**
     * Only stores the settings; no AudioRecord exists until initialize is called, so startRecord
     * returns false before then.
     */
    public Recorder(String path, int samplingRate, int channel, int mime) {
        this.fileName = path;
        this.channels = channel;
        this.sampleRate = samplingRate;
    }

    public synchronized boolean initialize(String aPath, int asamplerate, int aChannels, int mime) {
        this.fileName = aPath;
        this.channels = aChannels;
        this.sampleRate = asamplerate;
        if (!createRecorder()) {
            return false;
        }
        return true;
    }

    /**
     * No AudioRecord fails; a running thread only sets recording again; otherwise capture starts
     * and a new reader thread is launched.
     */
    public synchronized boolean startRecord() {
        Logger.logDebug("jdoe Recoder startRecord ");
        if (audioRecord == null) {
            Logger.catchError("Recorder", "jdoe startRecord error");
            return false;
        } else if (recordThread != null) {
            recording = true;
            Logger.catchError("Recorder", "jdoe startRecord over----------------------");
            return true;
        } else {
            // The stop flag is reset before the thread starts so a previous session's stop request
            // does not end the new loop at once.
            this.levelEnabled = false;
            this.peakLevel = 0;
            this.stopping = 0;
            try {
                audioRecord.startRecording();
                if (listener != null) {
                    listener.onStart();
                }
                Logger.logDebug("jdoe recoder mRecorder.startRecording()");
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
                // A failed start is reported to the listener as event 100 and no thread is
                // created.
                if (listener != null) {
                    listener.onEvent(100, "", fileName);
                }
                Logger.catchError("Recorder", "jdoe startRecording error" + e.toString());
                return false;
            }
            recordThread = new Thread(new RecordThread(this), "audio_recorder");
            recordThread.start();
            recording = true;
            return true;
        }
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    /**
     * Only reports event 101 when a reader thread exists; capture and the thread keep running, and
     * the result is true either way.
     */
    public synchronized boolean pauseRecording() {
        if (recordThread == null) {
            return true;
        }
        if (this.listener != null) {
            this.listener.onEvent(101, "", fileName);
        }
        return true;
    }

    /**
     * Order matters: stopping the AudioRecord lets a pending read return, the flag makes the loop
     * exit, and release comes only after join so the thread never reads from a released recorder.
     */
    public synchronized boolean stopRecord() {
        if (audioRecord == null) {
            return true;
        }
        if (listener != null) {
            listener.onEvent(102, "", fileName);
        }
        audioRecord.stop();
        recording = false;
        stopping = 1;
        // no reader thread exists if recording was never started
        while (recordThread != null) {
            try {
                Logger.catchWarn("Recorder", "mThreadRecv join before");
                recordThread.join();
                Logger.catchWarn("Recorder", "mThreadRecv join after");
                break;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        recordThread = null;
        audioRecord.release();
        audioRecord = null;
        return true;
    }

    private synchronized boolean createRecorder() {
        assert audioRecord == null;
        int channelConfig;
        // Reachable only with assertions disabled: an existing AudioRecord counts as usable when
        // its state is STATE_INITIALIZED.
        if (audioRecord != null) {
            if (audioRecord.getState() == 1) {
                return true;
            }
            return false;
        } else if (this.channels == 1) {
            // Configs 2 and 3 are the legacy mono and stereo constants; any channel count other
            // than 1 is treated as stereo.
            channelConfig = 2;
        } else {
            channelConfig = 3;
        }
        this.bufSize = AudioRecord.getMinBufferSize(this.sampleRate, channelConfig, 2);
        if (this.bufSize == -2) {
            Logger.catchError("Recorder", "mBufSize error");
            return false;
        }
        // round the shared buffer size down to 4096, 2048 or 1024 where possible
        if (this.bufSize >= 4096) {
            RecordConfig.bufferSize = 4096;
        } else if (this.bufSize < 2048 || this.bufSize >= 4096) {
            if (this.bufSize < 1024 || this.bufSize >= 2048) {
                RecordConfig.bufferSize = this.bufSize;
            } else {
                RecordConfig.bufferSize = 1024;
            }
        } else {
            RecordConfig.bufferSize = 2048;
        }
        try {
            if (this.channels == 1) {
                channelConfig = 2;
            } else {
                channelConfig = 3;
            }
            // Source 1 is the microphone and encoding 2 is 16-bit PCM; the native buffer uses
            // bufSize itself, not the rounded shared value.
            this.audioRecord = new AudioRecord(1, this.sampleRate, channelConfig, 2, this.bufSize);
        } catch (IllegalArgumentException e) {
            Logger.catchError("Recorder", "AudioRecord IllegalArgumentException Error");
            e.printStackTrace();
            return false;
        }
        // An uninitialized recorder is released and cleared so initialize can be retried.
        if (this.audioRecord.getState() == 1) {
            return true;
        }
        Logger.catchError("Recorder", "mRecorder state error");
        this.audioRecord.release();
        this.audioRecord = null;
        return false;
    }

    // Level estimate from 16-bit little-endian samples.
    double computeRms(byte[] buffer) {
        double avesqsignal = 0.0d;
        for (int j = 0; j < buffer.length; j += 2) {
            int signal = (buffer[j] & 255) + ((buffer[j + 1] & 255) << 8);
            if (signal >= 32768) {
                // Negative samples become magnitude minus one: 0xFFFF becomes 0 and 0x8000 becomes
                // 32767.
                signal = 65535 - signal;
            }
            avesqsignal += (double) Math.abs(signal);
        }
        // Dividing by the byte count halves the mean magnitude and 2·sqrt(ave/2) undoes it, giving
        // the square root of the mean absolute sample: 2048 samples of 100 give ave 50 and 10. The
        // whole array is used, whatever the last read filled.
        double ave = avesqsignal / ((double) buffer.length);
        return 2.0d * Math.sqrt(ave / 2.0d);
    }

    /**
     * Keeps a running maximum of absolute values over the first res entries of out; peakLevel is
     * cleared only by startRecord.
     */
    void updatePeak(short[] out, int res) {
        int currentSample;
        int i = 0;
        int remaining = res;
        while (remaining > 0) {
            int nextRemaining = remaining - 1;
            int nextIndex = i + 1;
            currentSample = out[i];
            if (currentSample < 0) {
                currentSample = -currentSample;
            }
            if (this.peakLevel < currentSample) {
                this.peakLevel = currentSample;
            }
            remaining = nextRemaining;
            i = nextIndex;
        }
    }
}
