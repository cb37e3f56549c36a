package com.vallaria.common.resample;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts raw little-endian PCM from one sample rate to another while it is constructed: the
 * input is read up to length bytes, filtered with a windowed-sinc low-pass at the lower of the two
 * Nyquist rates, and written interleaved as before.
 */
public class ResampledInputStream {
    // filter half-length in input samples
    private static final int TAPS = 16;

    /**
     * @param inBytes bytes per input sample (1 is unsigned 8-bit, 2 to 4 signed)
     * @param outBytes bytes per output sample
     * @param length most input bytes to read
     * @param attenuation dB taken off the level (0 keeps it)
     * @param dither 0 for none, else triangular dither of one output step
     * @param twoPass scale the whole output down when it would clip
     */
    public ResampledInputStream(InputStream in, OutputStream out, int inRate, int outRate,
            int inBytes, int outBytes, int channels, int length, double attenuation, int dither,
            boolean twoPass) throws IOException {
        // Stops at length bytes or end of stream; a trailing partial frame is dropped.
        byte[] raw = readAll(in, length);
        int frames = raw.length / (inBytes * channels);
        // Maps samples to -1..1: for 2 bytes, 1/32768.
        double inScale = 1.0 / (1L << (inBytes * 8 - 1));
        double[][] samples = new double[channels][frames];
        for (int f = 0, p = 0; f < frames; f++) {
            for (int c = 0; c < channels; c++, p += inBytes) {
                samples[c][f] = readSample(raw, p, inBytes) * inScale;
            }
        }

        double ratio = (double) inRate / outRate;
        // Computed in long, since frames times outRate can overflow int. Example: 1000 frames from
        // 44100 to 48000 give 1088.
        int outFrames = (int) ((long) frames * outRate / inRate);
        // When downsampling, the cutoff drops below 1 so content above the new Nyquist rate is
        // filtered out. For 48000 to 44100 it is 0.91875.
        double cutoff = Math.min(1.0, (double) outRate / inRate);
        // Decibels to a factor: 6 dB gives about 0.501.
        double gain = Math.pow(10, -attenuation / 20);
        double[][] result = new double[channels][outFrames];
        double peak = 0;
        for (int n = 0; n < outFrames; n++) {
            double t = n * ratio;
            int center = (int) Math.floor(t);
            for (int c = 0; c < channels; c++) {
                double sum = 0;
                // Thirty-two input samples around t; those outside the input count as silence.
                for (int k = center - TAPS + 1; k <= center + TAPS; k++) {
                    if (k < 0 || k >= frames) {
                        continue;
                    }
                    double x = t - k;
                    // Scaling by cutoff keeps the filter's gain at 1 when it narrows.
                    sum += samples[c][k] * cutoff * sinc(cutoff * x) * window(x / TAPS);
                }
                sum *= gain;
                result[c][n] = sum;
                peak = Math.max(peak, Math.abs(sum));
            }
        }
        // peak already includes the attenuation; without twoPass, values over 1 are clipped
        // further on.
        if (twoPass && peak > 1.0) {
            gain = 1.0 / peak;
        } else {
            gain = 1.0;
        }

        // For 2 bytes this is 32767, and samples are clamped to -32768..32767.
        long outMax = (1L << (outBytes * 8 - 1)) - 1;
        byte[] buffer = new byte[outFrames * channels * outBytes];
        // A fixed seed gives the same dither, and so the same bytes, on every run.
        java.util.Random random = new java.util.Random(0);
        for (int n = 0, p = 0; n < outFrames; n++) {
            for (int c = 0; c < channels; c++, p += outBytes) {
                double v = result[c][n] * gain * outMax;
                if (dither != 0) {
                    // The difference of two uniform values is triangular over -1..1, one output
                    // step.
                    v += random.nextDouble() - random.nextDouble();
                }
                long s = Math.round(v);
                s = Math.max(-outMax - 1, Math.min(outMax, s));
                writeSample(buffer, p, outBytes, s);
            }
        }
        out.write(buffer);
        out.flush();
    }

    private static byte[] readAll(InputStream in, int length) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[64 * 1024];
        int left = length;
        while (left > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, left));
            if (n < 0) {
                break;
            }
            bytes.write(chunk, 0, n);
            left -= n;
        }
        return bytes.toByteArray();
    }

    private static long readSample(byte[] data, int p, int bytes) {
        if (bytes == 1) {
            // One-byte samples are unsigned and centred on 128.
            return (data[p] & 0xff) - 128;
        }
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v |= (long) (data[p + i] & 0xff) << (8 * i);
        }
        int shift = 64 - 8 * bytes;
        // Shifting up and back sign-extends: for 3 bytes the shift is 40.
        return (v << shift) >> shift;
    }

    private static void writeSample(byte[] data, int p, int bytes, long value) {
        if (bytes == 1) {
            // Back to unsigned 8-bit: -128..127 maps to 0..255.
            data[p] = (byte) (value + 128);
            return;
        }
        for (int i = 0; i < bytes; i++) {
            data[p + i] = (byte) (value >> (8 * i));
        }
    }

    private static double sinc(double x) {
        // The limit at 0 is 1, which avoids dividing by zero.
        return x == 0 ? 1.0 : Math.sin(Math.PI * x) / (Math.PI * x);
    }

    /** Blackman window over -1..1. */
    private static double window(double x) {
        // Zero from the edges outward, so taps at distance 16 or more add nothing.
        if (x <= -1 || x >= 1) {
            return 0;
        }
        return 0.42 + 0.5 * Math.cos(Math.PI * x) + 0.08 * Math.cos(2 * Math.PI * x);
    }
}
