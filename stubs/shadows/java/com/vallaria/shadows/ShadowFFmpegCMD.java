// Robolectric shadow standing in for the native ffmpeg behind com.vallaria.jni.avffmpeg.FFmpegCMD
// (libyoyoav_ffmpeg is not here). Only the command the app runs on audio is done, in Java:
// "ffmpeg -i in.wav -ar RATE -ac CHANNELS out.wav", a 16-bit PCM WAV converted to another rate
// and channel count. Any other command fails with -1.
package com.vallaria.shadows;

import com.vallaria.common.resample.ResampledInputStream;
import com.vallaria.jni.avffmpeg.FFmpegCMD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FFmpegCMD.class)
public class ShadowFFmpegCMD {

    @Implementation
    protected static int setDebugLevel(int level) {
        return 0;
    }

    @Implementation
    protected static int execCmd(String[] argv) {
        String input = null, output = null;
        int rate = -1, channels = -1;
        for (int i = 1; i < argv.length; i++) {
            if ("-i".equals(argv[i]) && i + 1 < argv.length) {
                input = argv[++i];
            } else if ("-ar".equals(argv[i]) && i + 1 < argv.length) {
                rate = Integer.parseInt(argv[++i]);
            } else if ("-ac".equals(argv[i]) && i + 1 < argv.length) {
                channels = Integer.parseInt(argv[++i]);
            } else if (i == argv.length - 1 && !argv[i].startsWith("-")) {
                output = argv[i];
            } else {
                return -1;
            }
        }
        // Only an output name ending in .wav is accepted here, whereas ffmpeg picks the output
        // format from the name and writes many other formats.
        if (input == null || output == null || !output.endsWith(".wav")) {
            return -1;
        }
        try {
            return convertWav(input, output, rate, channels);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private static int convertWav(String input, String output, int rate, int channels) throws IOException {
        byte[] wav = Files.readAllBytes(Paths.get(input));
        if (wav.length < 12 || !"RIFF".equals(new String(wav, 0, 4)) || !"WAVE".equals(new String(wav, 8, 4))) {
            return -1;
        }
        int inChannels = 0, inRate = 0, bits = 0, p = 12;
        int dataStart = -1, dataLength = 0;
        while (p + 8 <= wav.length) {
            String id = new String(wav, p, 4);
            int size = le(wav, p + 4, 4);
            if ("fmt ".equals(id)) {
                inChannels = le(wav, p + 10, 2);
                inRate = le(wav, p + 12, 4);
                bits = le(wav, p + 22, 2);
            } else if ("data".equals(id)) {
                dataStart = p + 8;
                dataLength = size < 0 || dataStart + size > wav.length ? wav.length - dataStart : size;
                break;
            }
            p += 8 + size + (size & 1);
        }
        // Only 16-bit PCM in a RIFF WAVE file gets past this check, whereas ffmpeg decodes many
        // other input formats and sample sizes.
        if (dataStart < 0 || bits != 16 || inChannels < 1 || inRate <= 0) {
            return -1;
        }
        if (rate <= 0) {
            rate = inRate;
        }
        if (channels <= 0) {
            channels = inChannels;
        }
        // channel mapping first: mono is copied to every channel, more channels are averaged
        int frames = dataLength / (2 * inChannels);
        byte[] mapped = new byte[frames * channels * 2];
        for (int f = 0; f < frames; f++) {
            for (int c = 0; c < channels; c++) {
                int v;
                if (inChannels == channels) {
                    v = sample(wav, dataStart, f * inChannels + c);
                } else if (channels == 1) {
                    int sum = 0;
                    for (int k = 0; k < inChannels; k++) {
                        sum += sample(wav, dataStart, f * inChannels + k);
                    }
                    v = sum / inChannels;
                } else {
                    v = sample(wav, dataStart, f * inChannels + Math.min(c, inChannels - 1));
                }
                int q = (f * channels + c) * 2;
                mapped[q] = (byte) v;
                mapped[q + 1] = (byte) (v >> 8);
            }
        }
        byte[] pcm = mapped;
        if (rate != inRate) {
            ByteArrayOutputStream resampled = new ByteArrayOutputStream();
            new ResampledInputStream(new ByteArrayInputStream(mapped), resampled, inRate, rate, 2, 2,
                    channels, Integer.MAX_VALUE, 0d, 0, true);
            pcm = resampled.toByteArray();
        }
        try (OutputStream out = new FileOutputStream(output)) {
            out.write(header(pcm.length, channels, rate));
            out.write(pcm);
        }
        return 0;
    }

    private static int sample(byte[] b, int start, int index) {
        int p = start + index * 2;
        return (short) ((b[p] & 0xff) | (b[p + 1] << 8));
    }

    static int le(byte[] b, int p, int bytes) {
        int v = 0;
        for (int i = 0; i < bytes; i++) {
            v |= (b[p + i] & 0xff) << (8 * i);
        }
        return v;
    }

    private static byte[] header(int dataLength, int channels, int rate) {
        byte[] h = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
        put(h, 4, 36 + dataLength, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
        put(h, 16, 16, 4);
        put(h, 20, 1, 2);
        put(h, 22, channels, 2);
        put(h, 24, rate, 4);
        put(h, 28, rate * channels * 2, 4);
        put(h, 32, channels * 2, 2);
        put(h, 34, 16, 2);
        System.arraycopy("data".getBytes(), 0, h, 36, 4);
        put(h, 40, dataLength, 4);
        return h;
    }

    private static void put(byte[] b, int p, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b[p + i] = (byte) (v >> (8 * i));
        }
    }
}
