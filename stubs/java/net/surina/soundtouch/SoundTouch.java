// Stand-in for the SoundTouch library's Android wrapper (net.surina.soundtouch, native
// libsoundtouch, not served): setTempo, setPitchSemiTones, setSpeed (the rate), and
// processFile(in, out) processes a 16-bit PCM WAV file into another (0 = done, -1 = failed, with
// getErrorString telling why). The work is done in Java: an overlap-add time stretch that keeps
// the pitch, then a resampling.
package net.surina.soundtouch;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SoundTouch {
    private static volatile String lastError = "";

    private float tempo = 1.0f;
    private float pitchSemiTones = 0.0f;
    private float rate = 1.0f;

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public void setPitchSemiTones(float pitch) {
        this.pitchSemiTones = pitch;
    }

    public void setSpeed(float speed) {
        this.rate = speed;
    }

    public static String getErrorString() {
        return lastError;
    }

    public int processFile(String inputFile, String outputFile) {
        try {
            byte[] wav = readAll(inputFile);
            int[] format = findFormat(wav); // channels, sample rate, bits, data offset, data length
            // Input other than 16-bit is refused here, while SoundTouch's own WAV reader also
            // takes 8-, 24- and 32-bit samples.
            if (format == null || format[2] != 16 || format[0] < 1 || tempo <= 0 || rate <= 0) {
                lastError = "unsupported input: " + inputFile;
                return -1;
            }
            int channels = format[0];
            int frames = format[4] / (2 * channels);
            float[][] samples = new float[channels][frames];
            for (int f = 0, p = format[3]; f < frames; f++) {
                for (int c = 0; c < channels; c++, p += 2) {
                    samples[c][f] = (short) ((wav[p] & 0xff) | (wav[p + 1] << 8));
                }
            }
            double pitch = Math.pow(2, pitchSemiTones / 12.0);
            double stretch = pitch / tempo;
            double resample = pitch * rate;
            float[][] out = new float[channels][];
            for (int c = 0; c < channels; c++) {
                out[c] = resample(timeStretch(samples[c], stretch, format[1]), resample);
            }
            writeWav(outputFile, out, format[1]);
            return 0;
        } catch (IOException | RuntimeException e) {
            lastError = String.valueOf(e.getMessage());
            return -1;
        }
    }

    /** {channels, rate, bits, data offset, data length} of a RIFF WAVE file, or null. */
    private static int[] findFormat(byte[] wav) {
        if (wav.length < 12 || !"RIFF".equals(new String(wav, 0, 4)) || !"WAVE".equals(new String(wav, 8, 4))) {
            return null;
        }
        int channels = 0, sampleRate = 0, bits = 0;
        int p = 12;
        while (p + 8 <= wav.length) {
            String id = new String(wav, p, 4);
            int size = le32(wav, p + 4);
            if ("fmt ".equals(id)) {
                channels = le16(wav, p + 10);
                sampleRate = le32(wav, p + 12);
                bits = le16(wav, p + 22);
            } else if ("data".equals(id)) {
                int length = size < 0 || p + 8 + size > wav.length ? wav.length - p - 8 : size;
                return sampleRate == 0 ? null : new int[] {channels, sampleRate, bits, p + 8, length};
            }
            p += 8 + size + (size & 1);
        }
        return null;
    }

    /** Changes the length by factor, keeping the pitch (waveform-similarity overlap-add). */
    private static float[] timeStretch(float[] in, double factor, int sampleRate) {
        if (Math.abs(factor - 1.0) < 1e-6 || in.length == 0) {
            return in;
        }
        // Fixed 40 ms frames with a 10 ms search each way, where SoundTouch's time stretcher by
        // default sizes its sequence and seek windows from the tempo.
        int frame = Math.max(64, sampleRate / 25); // 40 ms
        int hopOut = frame / 2;
        int tolerance = sampleRate / 100; // 10 ms search
        float[] window = new float[frame];
        for (int i = 0; i < frame; i++) {
            window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / frame));
        }
        int outLength = (int) Math.round(in.length * factor);
        float[] out = new float[outLength + frame];
        float[] weight = new float[outLength + frame];
        int previous = 0;
        for (int outPos = 0; outPos < outLength; outPos += hopOut) {
            int nominal = (int) Math.round(outPos / factor);
            int best = nominal;
            if (outPos > 0) {
                // the continuation of the previous frame, to which the new one should look alike
                int natural = previous + hopOut;
                double bestScore = -Double.MAX_VALUE;
                for (int d = -tolerance; d <= tolerance; d++) {
                    int start = nominal + d;
                    if (start < 0 || start + hopOut > in.length || natural + hopOut > in.length) {
                        continue;
                    }
                    double score = 0;
                    for (int i = 0; i < hopOut; i += 2) {
                        score += in[start + i] * in[natural + i];
                    }
                    if (score > bestScore) {
                        bestScore = score;
                        best = start;
                    }
                }
            }
            for (int i = 0; i < frame; i++) {
                int src = best + i;
                if (src >= in.length) {
                    break;
                }
                out[outPos + i] += in[src] * window[i];
                weight[outPos + i] += window[i];
            }
            previous = best;
        }
        float[] result = new float[outLength];
        for (int i = 0; i < outLength; i++) {
            result[i] = weight[i] > 1e-3f ? out[i] / weight[i] : out[i];
        }
        return result;
    }

    /** Plays the samples factor times faster (linear interpolation). */
    private static float[] resample(float[] in, double factor) {
        if (Math.abs(factor - 1.0) < 1e-6 || in.length == 0) {
            return in;
        }
        // Plain linear interpolation without an anti-alias filter, where SoundTouch's rate
        // transposer low-pass filters the samples by default.
        int length = (int) (in.length / factor);
        float[] out = new float[length];
        for (int i = 0; i < length; i++) {
            double t = i * factor;
            int k = (int) t;
            float frac = (float) (t - k);
            float next = k + 1 < in.length ? in[k + 1] : in[in.length - 1];
            out[i] = in[Math.min(k, in.length - 1)] * (1 - frac) + next * frac;
        }
        return out;
    }

    private static void writeWav(String path, float[][] channels, int sampleRate) throws IOException {
        int frames = channels[0].length;
        int count = channels.length;
        int dataLength = frames * count * 2;
        byte[] data = new byte[44 + dataLength];
        System.arraycopy("RIFF".getBytes(), 0, data, 0, 4);
        putLe32(data, 4, 36 + dataLength);
        System.arraycopy("WAVEfmt ".getBytes(), 0, data, 8, 8);
        putLe32(data, 16, 16);
        putLe16(data, 20, 1);
        putLe16(data, 22, count);
        putLe32(data, 24, sampleRate);
        putLe32(data, 28, sampleRate * count * 2);
        putLe16(data, 32, count * 2);
        putLe16(data, 34, 16);
        System.arraycopy("data".getBytes(), 0, data, 36, 4);
        putLe32(data, 40, dataLength);
        for (int f = 0, p = 44; f < frames; f++) {
            for (int c = 0; c < count; c++, p += 2) {
                int v = Math.round(Math.max(-32768f, Math.min(32767f, channels[c][f])));
                putLe16(data, p, v);
            }
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }

    private static byte[] readAll(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[64 * 1024];
            int n;
            while ((n = in.read(chunk)) > 0) {
                bytes.write(chunk, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    private static int le16(byte[] b, int p) {
        return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8;
    }

    private static int le32(byte[] b, int p) {
        return le16(b, p) | le16(b, p + 2) << 16;
    }

    private static void putLe16(byte[] b, int p, int v) {
        b[p] = (byte) v;
        b[p + 1] = (byte) (v >> 8);
    }

    private static void putLe32(byte[] b, int p, int v) {
        putLe16(b, p, v);
        putLe16(b, p + 2, v >> 16);
    }
}
