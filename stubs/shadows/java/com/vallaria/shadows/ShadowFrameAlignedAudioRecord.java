// Stands in for the phone's microphone (android.media.AudioRecord) under Robolectric, in place of
// its ShadowAudioRecord, whose minimum buffer size ignores the channel count: as a device does, the
// minimum is a whole number of frames (here 1/4 s), so a stereo recorder accepts it. Recording
// starts at once and reads silence at the recorder's own rate, or what a test gives through
// ShadowAudioRecord.setSource.
package com.vallaria.shadows;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

@Implements(AudioRecord.class)
public class ShadowFrameAlignedAudioRecord {
    @RealObject
    private AudioRecord record;

    private static int frameBytes(int channelCount, int audioFormat) {
        return channelCount * (audioFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4 : audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);
    }

    /** The source a test set through ShadowAudioRecord.setSource, or null while it has none. */
    @SuppressWarnings("unchecked")
    private ShadowAudioRecord.AudioRecordSource source() {
        try {
            Field provider = ShadowAudioRecord.class.getDeclaredField("audioRecordSourceProvider");
            Field none = ShadowAudioRecord.class.getDeclaredField("DEFAULT_SOURCE");
            provider.setAccessible(true);
            none.setAccessible(true);
            ShadowAudioRecord.AudioRecordSource source =
                    ((AtomicReference<ShadowAudioRecord.AudioRecordSourceProvider>) provider.get(null)).get().get(record);
            return source == none.get(null) ? null : source;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Blocks for as long as the given bytes take to record, and answers their count. */
    private int read(int sizeInBytes, int size) {
        // This sleeps even for a non-blocking read (isBlocking false), where AudioRecord's
        // READ_NON_BLOCKING returns at once with what it has.
        try {
            Thread.sleep(sizeInBytes * 1000L / ((long) record.getSampleRate() * frameBytes(record.getChannelCount(), record.getAudioFormat())));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }

    @Implementation
    protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
        return sampleRateInHz / 4 * frameBytes(channelCount, audioFormat);
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        ShadowAudioRecord.AudioRecordSource source = source();
        return source != null ? source.readInByteArray(audioData, offsetInBytes, sizeInBytes, isBlocking) : read(sizeInBytes, sizeInBytes);
    }

    @Implementation
    protected int native_read_in_short_array(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        ShadowAudioRecord.AudioRecordSource source = source();
        return source != null ? source.readInShortArray(audioData, offsetInShorts, sizeInShorts, isBlocking) : read(sizeInShorts * 2, sizeInShorts);
    }

    @Implementation
    protected int native_read_in_float_array(float[] audioData, int offsetInFloats, int sizeInFloats, boolean isBlocking) {
        ShadowAudioRecord.AudioRecordSource source = source();
        return source != null ? source.readInFloatArray(audioData, offsetInFloats, sizeInFloats, isBlocking) : read(sizeInFloats * 4, sizeInFloats);
    }

    @Implementation
    protected int native_read_in_direct_buffer(Object jBuffer, int sizeInBytes, boolean isBlocking) {
        ShadowAudioRecord.AudioRecordSource source = source();
        return source != null ? source.readInDirectBuffer((ByteBuffer) jBuffer, sizeInBytes, isBlocking) : read(sizeInBytes, sizeInBytes);
    }
}
