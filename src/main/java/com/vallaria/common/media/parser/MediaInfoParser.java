package com.vallaria.common.media.parser;

import com.vallaria.common.io.id3.Id3TagParser;
import com.vallaria.common.io.randomaccess.SeekableReader;

import java.io.IOException;

/**
 * Reads the duration of an MPEG audio file (MP3) by walking its frame headers after any ID3v2
 * tag, so constant and variable bit rates both come out right.
 */
public class MediaInfoParser {
    private static final int[][] BITRATES = {
            // MPEG-1 layer I, II, III
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            // MPEG-2 and 2.5 layer I, then II and III
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};
    // a file must show this many frames in a row from its first header to count as MPEG audio
    private static final int MIN_FRAMES = 3;

    private final SeekableReader reader;
    private float duration;

    public MediaInfoParser(SeekableReader reader) {
        this.reader = reader;
    }

    /** Seconds; valid after parse returned true. */
    public float getDuration() {
        return duration;
    }

    public boolean parse() throws IOException {
        long length = reader.length();
        byte[] header = new byte[10];
        long position = 0;
        // A file shorter than ten bytes skips the tag check and searches from 0.
        if (reader.readAt(0, header, 0, 10) == 10) {
            // The frame search starts at the offset parseTagSize gives for the first ten bytes.
            position = new Id3TagParser().parseTagSize(header, 0);
        }
        long firstFrame = findFrame(position, length, header);
        if (firstFrame < 0) {
            return false;
        }
        double seconds = 0;
        int frames = 0;
        position = firstFrame;
        // Walks header to header and sums each frame's samples over its rate, so bit rates that
        // change from frame to frame still give the right total.
        while (position + 4 <= length && reader.readAt((int) position, header, 0, 4) == 4) {
            int[] frame = frameInfo(header);
            if (frame == null) {
                break;
            }
            seconds += frame[1] / (double) frame[2];
            frames++;
            position += frame[0];
        }
        // A short run is accepted only when it ran to the end of the file; a run broken earlier is
        // rejected.
        if (frames < MIN_FRAMES && position < length) {
            return false;
        }
        duration = (float) seconds;
        // With no frames the duration is 0 and parse reports failure.
        return frames > 0;
    }

    /** First offset from start holding a header that is followed by MIN_FRAMES valid frames. */
    private long findFrame(long start, long length, byte[] header) throws IOException {
        // a junk area longer than this ahead of the first frame means the file is no MP3
        long limit = Math.min(length, start + 64 * 1024);
        // Tries each byte as a start, because sync bits can also appear by chance in junk data.
        for (long p = start; p + 4 <= limit; p++) {
            long q = p;
            int found = 0;
            while (found < MIN_FRAMES && q + 4 <= length && reader.readAt((int) q, header, 0, 4) == 4) {
                int[] frame = frameInfo(header);
                if (frame == null) {
                    break;
                }
                found++;
                q += frame[0];
            }
            // A file too short for MIN_FRAMES passes when its frames chain up exactly to the end.
            if (found == MIN_FRAMES || (found > 0 && q >= length)) {
                return p;
            }
        }
        return -1;
    }

    /** {frame bytes, samples, sample rate} of the header, or null when it is none. */
    private static int[] frameInfo(byte[] h) {
        // Eleven set sync bits open every frame header.
        if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0) {
            return null;
        }
        int version = (h[1] >> 3) & 3; // 3 = MPEG-1, 2 = MPEG-2, 0 = MPEG-2.5
        int layer = (h[1] >> 1) & 3; // 3 = I, 2 = II, 1 = III
        int bitrateIndex = (h[2] >> 4) & 15;
        int rateIndex = (h[2] >> 2) & 3;
        int padding = (h[2] >> 1) & 1;
        // Rejects the reserved version and layer, free-format and bad bit rates, and the reserved
        // rate index.
        if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return null;
        }
        boolean mpeg1 = version == 3;
        int table = mpeg1 ? 3 - layer : (layer == 3 ? 3 : 4);
        int bitrate = BITRATES[table][bitrateIndex] * 1000;
        // MPEG-2 halves the rate and 2.5 quarters it: 44100 becomes 22050 or 11025.
        int sampleRate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : (version == 2 ? 1 : 2));
        int samples;
        int size;
        if (layer == 3) {
            samples = 384;
            size = (12 * bitrate / sampleRate + padding) * 4;
        } else {
            samples = (layer == 1 && !mpeg1) ? 576 : 1152;
            // Example: MPEG-1 layer III at 128 kbps and 44100 Hz gives 144*128000/44100 = 417
            // bytes plus padding, for 1152 samples or about 26 ms.
            size = samples / 8 * bitrate / sampleRate + padding;
        }
        // Sizes under 4 are rejected, since the walk would not advance past the header.
        return size < 4 ? null : new int[] {size, samples, sampleRate};
    }
}
