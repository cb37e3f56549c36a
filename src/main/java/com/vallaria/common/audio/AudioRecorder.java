package com.vallaria.common.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.vallaria.common.util.WavFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import re.vilo.framework.logging.Logger;

/**
 * Records PCM audio from the microphone and optionally writes it to a file.
 */
public class AudioRecorder {

    /**
     * minimum buffer size for AudioRecord API
     */
    static final int minBufferSize;
    /**
     * internal recorder, use AudioRecord API
     */
    AudioRecord recorder = null;
    /**
     * buffer size for recording
     */
    private int bufSize = 0;
    /**
     * recording thread
     */
    private Thread recordThread = null;
    /**
     * Opened by openFile and cleared by closeFile. All writes go through writeData while holding
     * lock.
     */
    private FileOutputStream fileOutput = null;
    /**
     * recorder state: 0 while running, 1 once stopped
     */
    int state = 0;
    /**
     * flag of writing recorded data to the file
     */
    private boolean writeEnabled = false;
    /**
     * flag of writing a header before the recorded data
     */
    private boolean writeHeader = true;
    private String filePath;
    private int sampleRate;
    private int channelConfig;
    /**
     * synchronization lock
     */
    Lock lock = new ReentrantLock();
    /**
     * Read by the recording thread on every loop pass, so it can change while recording runs.
     */
    DataCallback dataCallback = null;
    /**
     * quality value passed to the file header
     */
    private int quality = 10;

    /**
     * Receives start, data and error notifications of the recorder.
     */
    RecordCallback callback = null;

    /**
     * Read under this object's monitor in isRecording, but closeFile clears it while holding lock.
     */
    private boolean recording = false;

    /**
     * Largest absolute sample since the last startRecording, which resets it to 0.
     */
    private int maxAmplitude = 0;

    /**
     * Reset to false by each startRecording. While true, the recording thread updates
     * maxAmplitude.
     */
    boolean levelEnabled = false;

    /**
     * Is recording
     *
     * @return true : record -> recording; false otherwise
     */
    public synchronized boolean isRecording() {
        return recording;
    }

    /**
     * set record callback
     *
     * @param callback
     */
    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * constructor
     */
    public AudioRecorder() {
        // Defaults are 44100 Hz and channel value 2, passed as-is to AudioRecord. The format
        // argument is not used.
        prepare(RecordConfig.recordPath, 44100, 2, 32000);
    }

    /**
     * constructor
     *
     * @param filePath   record file path
     * @param sampleRate recording sample rate
     * @param channel    channel configuration passed to AudioRecord
     * @param format     not used
     */
    public AudioRecorder(String filePath, int sampleRate, int channel,
                         int format) {
        this.filePath = filePath;
        this.channelConfig = channel;
        this.sampleRate = sampleRate;
    }

    /**
     * set the file path
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * set whether write header to output file , default is true
     *
     * @param writeHeader
     */
    public void setWriteHeader(boolean writeHeader) {
        this.writeHeader = writeHeader;
    }

    /**
     * open recording file
     *
     * @return true if the file was opened
     */
    public boolean openFile() {
        // The lock covers opening and the header write, so writeData never appends before the
        // header is complete.
        lock.lock();
        File rawFile = new File(filePath);
        try {
            if (!rawFile.exists()) {
                rawFile.createNewFile();
            }
            // FileOutputStream truncates an existing file, so each openFile starts the file anew.
            fileOutput = new FileOutputStream(rawFile);

            // WriteWavFileHeader
            if (writeHeader) {
                // The header goes in before any data. writeData only appends once writeEnabled is
                // set below.
                byte[] header = WavFileHelper.getInstance().createWavHeader(
                        quality, 0, sampleRate, channelConfig);
                fileOutput.write(header);
            }
        } catch (Exception e) {
            // Every exit releases the lock. A failure leaves writeEnabled as it was.
            lock.unlock();
            return false;
        }

        writeEnabled = true;

        lock.unlock();
        return true;
    }

    /**
     * write recorded data to the open file
     */
    public void writeData(byte[] data, int len) {
        lock.lock();
        // Data arriving before openFile or after closeFile is dropped without notice.
        if (!writeEnabled) {
            lock.unlock();
            return;
        }
        try {
            if (fileOutput != null) {
                fileOutput.write(data, 0, len);
            }
        } catch (IOException e) {
            // A failed write is logged and that block is lost. Recording continues.
            e.printStackTrace();
        }
        lock.unlock();
    }

    /**
     * close record file and release resources
     */
    public void closeFile() {
        lock.lock();
        try {
            if (fileOutput != null) {
                fileOutput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With writeEnabled cleared, writeData is a no-op until the next openFile.
        fileOutput = null;
        writeEnabled = false;
        recording = false;

        lock.unlock();
    }

    /**
     * static constructor
     */
    static {
        // Computed once at class load for 8000 Hz, 16 bit. AudioRecorderReadLoop sizes its short array
        // from this value.
        minBufferSize = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);

    }

    public synchronized boolean prepare(String filePath, int sampleRate,
                                        int channel, int format) {
        this.filePath = filePath;
        this.channelConfig = channel;
        this.sampleRate = sampleRate;
        if (!initRecorder()) {
            return false;
        }
        return true;
    }

    public synchronized boolean prepareWithParams(String filePath, int sampleRate,
                                        int channel, int format, int quality, boolean writeEnabled) {
        this.filePath = filePath;
        this.channelConfig = channel;
        this.sampleRate = sampleRate;
        this.quality = quality;
        // Sets writeEnabled without opening a file. writeData still skips while fileOutput is
        // null.
        this.writeEnabled = writeEnabled;
        if (!initRecorder()) {
            return false;
        }
        return true;
    }


    /**
     * start recording
     *
     * @return true if recording runs
     */
    public synchronized boolean startRecording() {
        // Initialization is tried up to twice before startRecording gives up.
        if (recorder == null) {
            initRecorder();
        }
        if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            initRecorder();
        }
        if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            return false;
        }
        // If a thread already exists, recording is only flagged again and no new thread is
        // started.
        if (recordThread != null) {
            recording = true;
            return true;
        }
        levelEnabled = false;
        maxAmplitude = 0;

        // The recording thread loops while state is 0. stopRecording sets it to 1.
        state = 0;
        try {
            recorder.startRecording();// start recording
            if (this.callback != null) {
                callback.onRecordStart();
            }
            Logger.logDebug("yocn recoder mRecorder.startRecording()");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (this.callback != null) {
                // Code 100 reports a start failure to the callback.
                callback.onRecordEvent(100, "", filePath);
            }
            Logger.catchError("Recorder", "yocn startRecording error" + e.toString());
            return false;
        }

        recordThread = new Thread(new AudioRecorderReadLoop(this), "audio_recorder");
        recordThread.start();

        recording = true;
        return true;
    }

    /**
     * reports a pause request to the callback; recording goes on
     *
     * @return always true
     */
    public synchronized boolean pauseRecording() {
        if (recordThread == null) {
            return true;
        }
        if (this.callback != null) {
            // Code 101 reports a pause request to the callback.
            callback.onRecordEvent(101, "", filePath);
        }
        return true;
    }

    /**
     * stop recording
     *
     * @return always true
     */
    public synchronized boolean stopRecording() {
        if (recorder == null) {
            return true;
        }
        if (this.callback != null) {
            // Code 102 is sent before the stop, while the recorder still exists.
            callback.onRecordEvent(102, "", filePath);
        }
        recorder.stop();
        recording = false;

        // tells the recording thread to finish
        state = 1;

        // The join retries after an interrupt, so release() below never runs while the thread may
        // still read.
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

        // The field is nulled after release, so the next startRecording builds a new AudioRecord.
        recorder.release();
        recorder = null;


        return true;
    }

    /**
     * initialize
     *
     * @return true if the AudioRecord is initialized
     */
    @SuppressWarnings("deprecation")
    private synchronized boolean initRecorder() {
        assert (recorder == null);
        if (recorder != null
                && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            return true;
        }
        int fmt = AudioFormat.ENCODING_PCM_16BIT;
        int ch = channelConfig;

        Logger.logDebug("yocn channelConfig->" + ch);
        // The result is in bytes. ERROR_BAD_VALUE means the rate and channel pair is rejected.
        bufSize = AudioRecord.getMinBufferSize(sampleRate, ch, fmt);
        if (bufSize == AudioRecord.ERROR_BAD_VALUE) {
            Logger.catchError("Recorder", "mBufSize error");
            return false;
        }
        // Rounds down to 4096, 2048 or 1024; for example, 3528 gives 2048. Values under 1024 pass
        // through unchanged.
        if (bufSize >= 4096) {
            RecordConfig.bufferSize = 4096;
        } else if (bufSize >= 2048 && bufSize < 4096) {
            RecordConfig.bufferSize = 2048;
        } else if (bufSize >= 1024 && bufSize < 2048) {
            RecordConfig.bufferSize = 1024;
        } else {
            RecordConfig.bufferSize = bufSize;
        }
        try {

            /**
             * Get Microphone Source see MediaRecorder.AudioSource
             */
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRate,                    //sample rate
                    ch,                            //channel config
                    fmt,                           //PCM 16 bit
                    bufSize);
        } catch (IllegalArgumentException e) {
            Logger.catchError("Recorder", "AudioRecord IllegalArgumentException Error");
            e.printStackTrace();
            return false;
        }
        // The constructor can return without throwing yet leave the recorder uninitialized.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Logger.catchError("Recorder", "mRecorder state error");
            recorder.release();
            recorder = null;
            return false;
        }
        return true;
    }

    /**
     * Reads byte pairs and needs an even length. For example, bytes 0x10,0x00 give 16. The result
     * is 2 * sqrt(sum / length / 2).
     */
    double calcVolume(byte[] pcm) {
        int i;
        // little-endian 16-bit samples
        double volume = 0;
        for (i = 0; i < pcm.length; i += 2) {
            int low = pcm[i];
            low = (0xFF & low);
            low &= 0xFF;
            int high = pcm[i + 1];
            high = (0xFF & high);
            high &= 0xFF;
            high <<= 8; // Set High
            int sample = (low | (high));
            // Negative samples are folded: 65535 - sample gives the magnitude minus one, so -1 (65535)
            // maps to 0.
            if (sample >= 32768) { // int Stored as two's complement
                sample = (65535 - sample);
            }
            volume += Math.abs(sample);
        }

        volume = Math.sqrt(volume / pcm.length / 2);
        volume *= 2;
        return volume;
    }

    /**
     * Scans the first numOfShort entries from the end. shortBuffer must hold at least that many.
     */
    void updateMaxAmplitude(short[] shortBuffer, int numOfShort) {
        int m = 0;
        int len = numOfShort;
        while (len > 0) {
            m = shortBuffer[len - 1];
            // -32768 negates to 32768 as an int, so the maximum can reach 32768.
            if (m < 0) {
                m = -1 * m;
            }
            if (maxAmplitude < m) {
                maxAmplitude = m;
            }
            len--;
        }
    }

}
