/*
 * Encodes Android bitmaps into an animated GIF on a file stream. The first added frame fixes the
 * canvas size and triggers the header, so repeat must be set before it, while delay and background
 * colour are read for each frame as it is written. Each frame is alpha-blended onto the
 * background, reduced to 15-bit colours, given a palette of its commonest colours, mapped pixel by
 * pixel to the nearest entry, and LZW-compressed into 255-byte sub-blocks. finish writes the
 * trailer and closes the stream, after which addFrame returns false.
 */
package com.vallaria.jni.animatedgif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an animated GIF89a file frame by frame: start, then the settings, addFrame for each
 * frame, finish. Every frame gets its own 256-colour table, made from its most frequent colours.
 */
public class GlideGifEncoder {
    private OutputStream out;
    private int width;
    private int height;
    /**
     * Stored in hundredths of a second, the unit GIF uses.
     */
    private int delay = 0;
    private int repeat = -1;
    /**
     * Opaque white; only its RGB bytes are used, for blending.
     */
    private int backgroundColor = 0xffffffff;
    private boolean headerWritten = false;

    public boolean start(String file) {
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // Reset so a second start on the same object writes a fresh header into the new file.
            headerWritten = false;
            return true;
        } catch (IOException e) {
            out = null;
            return false;
        }
    }

    /** Delay after each following frame, in milliseconds. */
    public void setDelay(int ms) {
        // Rounds to hundredths: 100 ms gives 10, 15 ms gives 2.
        delay = Math.round(ms / 10.0f);
    }

    /** 0 loops forever, n > 0 plays n extra times, -1 (the default) plays once. */
    public void setRepeat(int iter) {
        repeat = iter;
    }

    /** Colour that transparent pixels are blended onto. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public boolean addFrame(Bitmap bitmap) {
        if (out == null || bitmap == null) {
            return false;
        }
        try {
            if (!headerWritten) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                writeHeader();
                headerWritten = true;
            }
            int[] pixels = new int[width * height];
            Bitmap frame = bitmap;
            // Later frames of another size are scaled to the first frame's canvas.
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                frame = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            writeFrame(pixels);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (out == null) {
            return false;
        }
        boolean ok = true;
        try {
            // 0x3b is the GIF trailer byte that ends the file.
            out.write(0x3b);
            out.flush();
        } catch (IOException e) {
            ok = false;
        }
        try {
            // Closed even when the trailer failed, and the stream is dropped either way.
            out.close();
        } catch (IOException e) {
            ok = false;
        }
        out = null;
        return ok;
    }

    private void writeHeader() throws IOException {
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        // no global colour table; every frame carries a local one
        out.write(0x70);
        // Background colour index, then pixel aspect ratio 0 (none given).
        out.write(0);
        out.write(0);
        // The looping application extension is written only for repeat 0 or more, so the default
        // -1 plays the animation once.
        if (repeat >= 0) {
            out.write(0x21);
            out.write(0xff);
            out.write(11);
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(3);
            out.write(1);
            writeShort(repeat);
            out.write(0);
        }
    }

    private void writeFrame(int[] pixels) throws IOException {
        int bgR = (backgroundColor >> 16) & 0xff, bgG = (backgroundColor >> 8) & 0xff, bgB = backgroundColor & 0xff;
        // One counter per 15-bit colour, 5 bits per channel (32 × 32 × 32).
        int[] counts = new int[32768];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = c >>> 24;
            // Blends by alpha onto the background: red 200 at alpha 0 over white gives 255, at
            // alpha 255 it stays 200.
            int r = (((c >> 16) & 0xff) * a + bgR * (255 - a)) / 255;
            int g = (((c >> 8) & 0xff) * a + bgG * (255 - a)) / 255;
            int b = ((c & 0xff) * a + bgB * (255 - a)) / 255;
            // Keeps the top 5 bits of each channel, e.g. r = 200 gives 25 in bits 10 to 14.
            int key = (r >> 3) << 10 | (g >> 3) << 5 | (b >> 3);
            // The local pixel array is reused to hold the keys for the mapping pass below.
            pixels[i] = key;
            counts[key]++;
        }
        int[] palette = buildPalette(counts);
        byte[] indexOf = new byte[32768];
        // Memoises nearest per distinct colour, with -1 meaning not yet searched, so the 256-entry
        // scan runs once per colour rather than once per pixel.
        int[] cache = new int[32768];
        Arrays.fill(cache, -1);
        byte[] indexed = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int key = pixels[i];
            if (cache[key] < 0) {
                cache[key] = nearest(palette, key);
                indexOf[key] = (byte) cache[key];
            }
            indexed[i] = indexOf[key];
        }

        // graphic control extension: delay, no disposal, no transparency
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        // Packed fields 0: no disposal method, no user input, transparency flag off.
        out.write(0);
        writeShort(delay);
        out.write(0);
        out.write(0);
        // image descriptor with a local 256-entry colour table
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // 0x80 marks a local colour table and 7 gives its size as 2^(7+1) = 256 entries, matching
        // the palette written next.
        out.write(0x87);
        for (int c : palette) {
            out.write((c >> 16) & 0xff);
            out.write((c >> 8) & 0xff);
            out.write(c & 0xff);
        }
        writeLzw(indexed);
    }

    /** The 256 most frequent 15-bit colours, as 0xRRGGBB; unused entries stay black. */
    private static int[] buildPalette(int[] counts) {
        int used = 0;
        for (int count : counts) {
            if (count > 0) used++;
        }
        long[] ranked = new long[used];
        int n = 0;
        for (int key = 0; key < counts.length; key++) {
            if (counts[key] > 0) {
                // Count in the high bits and key in the low 15, so an ascending sort ranks by
                // frequency with ties ordered by key; the loop below reads from the top.
                ranked[n++] = ((long) counts[key] << 15) | key;
            }
        }
        Arrays.sort(ranked);
        int[] palette = new int[256];
        for (int i = 0; i < 256 && i < used; i++) {
            int key = (int) (ranked[used - 1 - i] & 0x7fff);
            // Rebuilds each channel at the middle of its 8-value bucket: 5-bit 25 becomes 25 << 3
            // | 4 = 204.
            int r = (key >> 10) << 3 | 4, g = ((key >> 5) & 31) << 3 | 4, b = (key & 31) << 3 | 4;
            palette[i] = r << 16 | g << 8 | b;
        }
        return palette;
    }

    private static int nearest(int[] palette, int key) {
        // Decodes the key the same way buildPalette does, so a colour that made the palette
        // matches its entry at distance 0.
        int r = (key >> 10) << 3 | 4, g = ((key >> 5) & 31) << 3 | 4, b = (key & 31) << 3 | 4;
        int best = 0, bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            int dr = ((palette[i] >> 16) & 0xff) - r, dg = ((palette[i] >> 8) & 0xff) - g, db = (palette[i] & 0xff) - b;
            int d = dr * dr + dg * dg + db * db;
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    // LZW state for one frame
    private final byte[] block = new byte[255];
    private int blockLength;
    private int bitBuffer;
    private int bitCount;

    private void writeLzw(byte[] indexed) throws IOException {
        // An 8-bit minimum code size covers the 256 palette indices; 256 and 257 are the clear and
        // end codes, so new codes start at 258.
        final int minCodeSize = 8, clear = 256, end = 257;
        out.write(minCodeSize);
        blockLength = 0;
        bitBuffer = 0;
        bitCount = 0;
        // (prefix code << 8 | next index) -> code
        int[] table = new int[4096 * 256];
        int codeSize = minCodeSize + 1;
        int nextCode = end + 1;
        writeCode(clear, codeSize);
        int prefix = indexed.length > 0 ? indexed[0] & 0xff : 0;
        for (int i = 1; i < indexed.length; i++) {
            int k = indexed[i] & 0xff;
            int slot = prefix << 8 | k;
            if (table[slot] != 0) {
                prefix = table[slot];
                continue;
            }
            writeCode(prefix, codeSize);
            if (nextCode < 4096) {
                table[slot] = nextCode++;
                // Widens codes one bit once the next code passes the current width's range, e.g. 9
                // to 10 bits once nextCode is 513, and never beyond 12 bits.
                if (nextCode > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                // With all 4096 codes used, a clear code is sent and the table and width start
                // over.
                writeCode(clear, codeSize);
                Arrays.fill(table, 0);
                codeSize = minCodeSize + 1;
                nextCode = end + 1;
            }
            prefix = k;
        }
        // An empty frame emits only the clear and end codes.
        if (indexed.length > 0) {
            writeCode(prefix, codeSize);
        }
        writeCode(end, codeSize);
        // Pads the last partial byte with zero bits.
        if (bitCount > 0) {
            addByte(bitBuffer & 0xff);
        }
        flushBlock();
        // The zero-length sub-block ends the image data.
        out.write(0);
    }

    private void writeCode(int code, int size) throws IOException {
        // Packs codes least significant bit first, as GIF LZW requires.
        bitBuffer |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            addByte(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void addByte(int b) throws IOException {
        block[blockLength++] = (byte) b;
        // GIF data sub-blocks hold at most 255 bytes, each preceded by its length.
        if (blockLength == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockLength > 0) {
            out.write(blockLength);
            out.write(block, 0, blockLength);
            blockLength = 0;
        }
    }

    /**
     * GIF stores 16-bit fields little-endian.
     */
    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
