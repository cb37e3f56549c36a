package com.vallaria.common.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays raw PCM through a streaming AudioTrack. The format setters take effect at the next init.
 */
public class AudioOutput {
    private int sampleRate = 44100;
    private int channelCount = 2;
    private int bitWidth = 16;
    private AudioTrack track;

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    /** Bits per sample: 8 or 16. */
    public void setBitWidth(int bitWidth) {
        this.bitWidth = bitWidth;
    }

    /** Opens and starts the track; returns -1 when the device refuses the format. */
    public synchronized int init() {
        // Releases any earlier track first, so calling init again replaces it with the current
        // format.
        release();
        // Only 1 gives mono; any other count plays as stereo. Likewise only 8 bits gives 8-bit PCM
        // and everything else is 16-bit.
        int channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int encoding = bitWidth == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
        if (minSize <= 0) {
            return -1;
        }
        try {
            // Twice the minimum buffer, leaving slack against underruns between writes.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, encoding,
                    minSize * 2, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            track = null;
            return -1;
        }
        // A track can be built yet fail to initialize; it is released here so nothing is leaked.
        if (track.getState() != AudioTrack.STATE_INITIALIZED) {
            track.release();
            track = null;
            return -1;
        }
        track.play();
        return 0;
    }

    /** Blocks until the bytes are queued; returns the count written, or -1 before init. */
    public int write(byte[] data, int offset, int length) {
        // Read once, so the null check and the write use the same track even if release runs in
        // between.
        AudioTrack current = track;
        if (current == null) {
            return -1;
        }
        return current.write(data, offset, length);
    }

    public synchronized void release() {
        if (track != null) {
            try {
                // stop throws when the track never started playing; release must still run.
                track.stop();
            } catch (IllegalStateException ignored) {
            }
            track.release();
            track = null;
        }
    }
}
