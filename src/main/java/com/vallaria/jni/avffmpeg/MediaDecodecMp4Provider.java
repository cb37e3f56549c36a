/*
 * Decodes the first video track of a file with MediaExtractor feeding a MediaCodec decoder that
 * has no surface, and copies each decoded buffer inside the time window into a byte array for the
 * listener. Input and output are pumped in one loop, each call waiting at most TIMEOUT_US, until
 * an end-of-stream buffer comes out, the listener asks to stop, or output stays idle after input
 * ended. The codec and the extractor are released on every exit.
 */
package com.vallaria.jni.avffmpeg;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the video track of an MP4 with MediaCodec and hands each decoded frame, in the codec's
 * own colour format, to a listener together with its time in seconds.
 */
public class MediaDecodecMp4Provider {
    /** End time that means "to the end of the file". */
    public static final int END_TIME_MAX_VALUE = Integer.MAX_VALUE;
    /**
     * Microseconds, so each dequeue waits at most 10 ms; 100 idle tries after input ends add up to
     * about one second.
     */
    private static final long TIMEOUT_US = 10000;

    public interface IMediacodecDecoderListener {
        /** Returns YoYoAVDefine.AV_S_OK to go on; anything else stops the decoding. */
        int onDecodeData(byte[] data, int colorFormat, double t, int width, int height, int stride,
                int widthAlign, int heightAlign, String outputFile);

        /**
         * The value returned here is ignored by decodeMp4File.
         */
        int onDecodeProgress(int percent);
    }

    /**
     * Decodes the frames between startMs and endMs (milliseconds) and returns AV_S_OK, or AV_E_FAIL
     * when the file has no decodable video track.
     */
    public int decodeMp4File(String path, int startMs, int endMs, IMediacodecDecoderListener listener)
            throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        // Stays null until a decoder is created, so the finally block only stops and releases a
        // codec that exists.
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            int track = -1;
            MediaFormat format = null;
            // Only the first track whose mime starts with "video/" is used; audio and any later
            // video tracks are never selected.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    track = i;
                    format = f;
                    break;
                }
            }
            if (track < 0) {
                return YoYoAVDefine.AV_E_FAIL;
            }
            extractor.selectTrack(track);
            if (startMs > 0) {
                // Seeking to the previous sync frame gives the decoder a keyframe to start from;
                // the frames between it and startMs are decoded but dropped by the time check
                // below, e.g. startMs 2500 with a keyframe at 2000 ms decodes 500 ms unseen.
                extractor.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            // A duration of 0 turns off the per-frame progress reports.
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            // The multiply is done in long to avoid int overflow, e.g. endMs 5000 gives 5,000,000
            // µs.
            long endUs = endMs == END_TIME_MAX_VALUE ? Long.MAX_VALUE : endMs * 1000L;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            int lastPercent = -1;
            int idleAfterInput = 0;
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        long time = extractor.getSampleTime();
                        // readSampleData gives a negative size once samples run out; a sample past
                        // endUs also ends input, sent as an empty end-of-stream buffer.
                        if (size < 0 || time > endUs) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, time, 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Width, height, stride and colour format are read from the output format
                    // after this, not the container's track format.
                    format = codec.getOutputFormat();
                } else if (out >= 0) {
                    boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    if (info.size > 0 && info.presentationTimeUs >= startMs * 1000L && info.presentationTimeUs <= endUs) {
                        ByteBuffer buffer = codec.getOutputBuffer(out);
                        // Copied out because the codec buffer is handed back at
                        // releaseOutputBuffer below.
                        byte[] data = new byte[info.size];
                        buffer.position(info.offset);
                        buffer.get(data, 0, info.size);
                        int width = format.getInteger(MediaFormat.KEY_WIDTH);
                        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                        int stride = format.containsKey("stride") ? format.getInteger("stride") : width;
                        int sliceHeight = format.containsKey("slice-height") ? format.getInteger("slice-height") : height;
                        int colorFormat = format.containsKey(MediaFormat.KEY_COLOR_FORMAT)
                                ? format.getInteger(MediaFormat.KEY_COLOR_FORMAT) : 0;
                        // Time is in seconds, e.g. 1,500,000 µs gives 1.5; stride doubles as
                        // widthAlign and slice height as heightAlign.
                        int result = listener.onDecodeData(data, colorFormat, info.presentationTimeUs / 1000000.0,
                                width, height, stride, stride, sliceHeight, null);
                        if (durationUs > 0) {
                            // E.g. 3,000,000 µs of a 12,000,000 µs track gives 25; it is only
                            // reported when it differs from the last percent sent.
                            int percent = (int) Math.min(100, info.presentationTimeUs * 100 / durationUs);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                listener.onDecodeProgress(percent);
                            }
                        }
                        if (result != YoYoAVDefine.AV_S_OK) {
                            end = true;
                        }
                    }
                    // Every dequeued buffer is returned, delivered or not, or the codec would run
                    // out of output buffers.
                    codec.releaseOutputBuffer(out, false);
                    if (end) {
                        break;
                    }
                } else if (out == MediaCodec.INFO_TRY_AGAIN_LATER && inputDone && ++idleAfterInput > 100) {
                    // the codec gave no end-of-stream buffer a second after the last input
                    break;
                }
            }
            // Sent on every exit from the loop, including a stop asked for by the listener.
            listener.onDecodeProgress(100);
            return YoYoAVDefine.AV_S_OK;
        } finally {
            if (codec != null) {
                try {
                    // stop throws IllegalStateException if configure or start failed first;
                    // ignoring it lets release still run.
                    codec.stop();
                } catch (IllegalStateException ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }
}
