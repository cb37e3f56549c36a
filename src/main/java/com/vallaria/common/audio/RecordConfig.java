/*
 * Recording defaults: the default WAV path on external storage, and a buffer size that
 * Recorder.createRecorder overwrites.
 */
package com.vallaria.common.audio;

import android.os.Environment;

public class RecordConfig {
    public static final String recordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/music_recode.wav";
    public static int bufferSize = 2048;
}
