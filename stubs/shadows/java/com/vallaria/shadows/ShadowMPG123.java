// Robolectric shadow standing in for the native mpg123 decoder behind
// com.vallaria.jni.mp3decoders.MPG123 (libmpg123 is not here): MP3 files are decoded in Java with
// JLayer (javazoom:jlayer) and handed out as 44.1 kHz 16-bit stereo PCM, as the native side does.
// Streams (openStream) are not decoded: their handle is 0.
package com.vallaria.shadows;

import com.vallaria.common.io.randomaccess.BufferedRandomAccessReader;
import com.vallaria.common.media.parser.MediaInfoParser;
import com.vallaria.jni.mp3decoders.MPG123;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MPG123.class)
public class ShadowMPG123 {
    private static final int OUT_RATE = 44100;
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Mp3File> files = new ConcurrentHashMap<>();

    private static final class Mp3File {
        final String path;
        Bitstream bitstream;
        Decoder decoder;
        byte[] pending = new byte[0];
        int pendingOffset;

        Mp3File(String path) throws IOException {
            this.path = path;
            reopen();
        }

        void reopen() throws IOException {
            close();
            bitstream = new Bitstream(new BufferedInputStream(new FileInputStream(path)));
            decoder = new Decoder();
            pending = new byte[0];
            pendingOffset = 0;
        }

        void close() {
            if (bitstream != null) {
                try {
                    bitstream.close();
                } catch (JavaLayerException ignored) {
                }
                bitstream = null;
            }
        }

        /** Decodes the next frame into pending and returns it as decoded; null at the end of the file. */
        SampleBuffer decodeNext() throws JavaLayerException {
            Header header = bitstream.readFrame();
            if (header == null) {
                return null;
            }
            SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
            bitstream.closeFrame();
            pending = toStereo44k(buffer.getBuffer(), buffer.getBufferLength(), buffer.getChannelCount(),
                    buffer.getSampleFrequency());
            pendingOffset = 0;
            return buffer;
        }
    }

    @Implementation
    protected static int init() {
        return 0;
    }

    @Implementation
    protected static long openFile(String fileName) {
        try {
            long handle = nextHandle.getAndIncrement();
            files.put(handle, new Mp3File(fileName));
            return handle;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static long openStream() {
        return 0;
    }

    @Implementation
    protected static void delete(long handle) {
        Mp3File file = files.remove(handle);
        if (file != null) {
            file.close();
        }
    }

    /** Bytes of PCM put into data; 0 at the end of the file, -2 on a decoding error. */
    @Implementation
    protected static int readByteFrame(long handle, byte[] data) {
        Mp3File file = files.get(handle);
        if (file == null) {
            return -2;
        }
        int written = 0;
        try {
            while (written < data.length) {
                if (file.pendingOffset >= file.pending.length && file.decodeNext() == null) {
                    break;
                }
                int n = Math.min(data.length - written, file.pending.length - file.pendingOffset);
                System.arraycopy(file.pending, file.pendingOffset, data, written, n);
                file.pendingOffset += n;
                written += n;
            }
        } catch (JavaLayerException e) {
            return written > 0 ? written : -2;
        }
        return written;
    }

    /**
     * Decodes the first frame of the file just opened under handle, whose PCM the reads then start
     * with, and returns it as decoded (channels, rate, samples); null if the file holds no frame.
     */
    static SampleBuffer firstFrame(long handle) {
        Mp3File file = files.get(handle);
        try {
            return file == null ? null : file.decodeNext();
        } catch (JavaLayerException e) {
            return null;
        }
    }

    /** Restarts the file and skips whole frames up to time (seconds). */
    @Implementation
    protected static int seek(long handle, float time) {
        Mp3File file = files.get(handle);
        if (file == null) {
            return -1;
        }
        try {
            file.reopen();
            float ms = 0;
            while (ms < time * 1000) {
                Header header = file.bitstream.readFrame();
                if (header == null) {
                    break;
                }
                ms += header.ms_per_frame();
                file.bitstream.closeFrame();
            }
            return 0;
        } catch (IOException | JavaLayerException e) {
            return -1;
        }
    }

    @Implementation
    protected static float getDuration(long handle) {
        Mp3File file = files.get(handle);
        if (file == null) {
            return 0;
        }
        BufferedRandomAccessReader reader = null;
        try {
            reader = new BufferedRandomAccessReader(file.path);
            MediaInfoParser parser = new MediaInfoParser(reader);
            return parser.parse() ? parser.getDuration() : 0;
        } catch (IOException e) {
            return 0;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /** Interleaved samples of one frame as 44.1 kHz stereo little-endian bytes. */
    static byte[] toStereo44k(short[] samples, int length, int channels, int rate) {
        int frames = length / Math.max(1, channels);
        int outFrames = (int) ((long) frames * OUT_RATE / rate);
        ByteArrayOutputStream out = new ByteArrayOutputStream(outFrames * 4);
        for (int i = 0; i < outFrames; i++) {
            double t = (double) i * rate / OUT_RATE;
            int k = Math.min((int) t, frames - 1);
            int k1 = Math.min(k + 1, frames - 1);
            double frac = t - (int) t;
            for (int c = 0; c < 2; c++) {
                int src = Math.min(c, channels - 1);
                int v = (int) Math.round(samples[k * channels + src] * (1 - frac) + samples[k1 * channels + src] * frac);
                out.write(v & 0xff);
                out.write((v >> 8) & 0xff);
            }
        }
        return out.toByteArray();
    }
}
