/*
 * Runs the capture loop for a Recorder on its own thread: each pass reads a 4096-byte block from
 * the recorder's AudioRecord through readChunk, then hands it to the level listener, the file
 * writer and the data callback. It shares state with Recorder through package-private fields, and
 * polls stopping before every read so stopRecord can end it. The callback gets code 13 for a full
 * block, 12 for an empty read, and 14 once when a negative read ends the loop.
 */
package com.vallaria.common.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import re.vilo.framework.logging.Logger;

class RecordThread implements Runnable {
    final Recorder recorder;
    short[] levels = null;
    byte[] buffer = null;
    int chunkSize = 512;

    RecordThread(Recorder recorder) {
        this.recorder = recorder;
    }

    // Reads up to length bytes in pieces of at most chunkSize.
    int readChunk(byte[] audioData, int length) {
        int offset = 0;
        int partialSize = this.chunkSize;
        while (offset < length) {
            int bytesRead = this.recorder.audioRecord.read(audioData, offset, partialSize);
            offset += bytesRead;
            // A zero or negative read ends the loop so a stalled read cannot spin; a negative code
            // added to offset makes the result negative, e.g. a first read of -3 returns -3, which
            // run treats as fatal.
            if (offset <= 0 || bytesRead <= 0) {
                break;
            }
            // With length 4096 and chunkSize 512, the remainder after the first 512 bytes is 3584,
            // clamped back to 512, so eight full reads fill the block.
            partialSize = length - offset;
            if (partialSize > this.chunkSize) {
                partialSize = this.chunkSize;
            }
        }
        return offset;
    }

    @Override
    public void run() {
        this.buffer = new byte[4096];
        short[] localcopy = new short[Recorder.minBufferSize];
        int res;
        while (true) {
            // Returning here skips the code-14 callback, so a requested stop is not reported as an
            // error.
            if (this.recorder.stopping == 1) {
                Logger.catchVerbose("Recorder", "jdoe run over");
                return;
            }
            res = readChunk(this.buffer, 4096);
            if (res > 0) {
                if (this.recorder.levelEnabled) {
                    this.recorder.updatePeak(this.levels, res >> 1);
                }
                if (this.recorder.listener != null) {
                    double level = this.recorder.computeRms(this.buffer);
                    // The localcopy array holds the samples read into buffer; the res argument
                    // counts bytes.
                    int n = Math.min(res >> 1, localcopy.length);
                    // Decodes little-endian byte pairs into shorts; n is capped at localcopy's
                    // length, so if minBufferSize is below 2048 only that many samples are copied.
                    ByteBuffer.wrap(this.buffer, 0, n << 1).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(localcopy, 0, n);
                    this.recorder.listener.onData(level, localcopy, res, null);
                }
                this.recorder.writeData(this.buffer, res);
                if (this.recorder.callback != null) {
                    // Only complete 4096-byte blocks reach the callback; a short block is logged
                    // instead, after it was already passed to writeData.
                    if (res == 4096) {
                        this.recorder.callback.onData(13, this.buffer, res, 0);
                    } else {
                        Logger.catchError("Recorder", " res != RecoderConfig.RecBufSize");
                    }
                }
            }
            // An empty read is reported with code 12 and the loop keeps polling.
            if (res == 0 && this.recorder.callback != null) {
                this.recorder.callback.onData(12, null, res, 0);
            }
            if (res < 0) {
                break;
            }
        }
        // Reached only after a negative read, with res holding that error code.
        if (this.recorder.callback != null) {
            this.recorder.callback.onData(14, null, res, 0);
        }
        Logger.catchError("Recorder", "Record error, error=" + res);
    }
}
