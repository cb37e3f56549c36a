/*
 * Runs on the thread that AudioRecorder.startRecording starts, reading 4096-byte blocks from the
 * recorder's AudioRecord until stopRecording sets state to 1 or a read returns a negative total.
 * Each positive block goes to the RecordCallback with a volume and its samples, is written through
 * writeData, and is pushed to the DataCallback when full. The loop reads the recorder's
 * package-private fields directly.
 */
package com.vallaria.common.audio;

import re.vilo.framework.logging.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class AudioRecorderReadLoop implements Runnable {

    final AudioRecorder recorder;

    short[] shortBuffer = null;
    byte[] buffer = null;

    int readSize = 512;

    long totalRead = 0;

    AudioRecorderReadLoop(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * Fills buff with up to size bytes in pieces of at most readSize (512), so 4096 bytes takes
     * eight full reads; after each positive read the next piece is min(size - res, 512).
     */
    int readFully(byte[] buff, int size) {
        int res = 0;
        int pieceSize = readSize;

        while (res < size) {
            int len = recorder.recorder.read(buff, res, pieceSize);

            res += len;
            totalRead += pieceSize;

            if (res > 0) {
                if (len > 0) {    //valid data
                    pieceSize = size - res;
                    if (pieceSize > readSize) {
                        pieceSize = readSize;
                    }
                } else {    // read success, but no data
                    break;
                }
            } else {  // read error
                // totalRead grows by the requested piece before this check, so the first piece
                // already brings it to 512; the 105 event fires only when the thread's very first
                // read returns zero or less.
                if (recorder.callback != null) {
                    if (totalRead <= 512) {
                        recorder.callback.onRecordEvent(105, "", "");
                    }
                }
                break;
            }
        }

        return res;
    }

    @Override
    public void run() {
        buffer = new byte[4096];
        short[] shortCall = new short[AudioRecorder.minBufferSize];
        int res;
        for (; ; ) {
            // A stop returns here, skipping the final 0x0e notification and the log below, which
            // run only after a negative read.
            if (recorder.state == 1) {
                Logger.catchVerbose("Recorder", "yocn run over");
                return;
            }

            res = readFully(buffer, 4096);

            while (res > 0) {
                if (recorder.levelEnabled) {
                    recorder.updateMaxAmplitude(shortBuffer, res >> 1);
                }

                if (recorder.callback != null) {
                    double volume = recorder.calcVolume(buffer);
                    // Copies min(res/2, shortCall.length) samples; shortCall is sized from
                    // minBufferSize, so a 4096-byte block of 2048 samples is cut short when that
                    // value is smaller.
                    ByteBuffer.wrap(buffer, 0, res).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                            .get(shortCall, 0, Math.min(res >> 1, shortCall.length));
                    recorder.callback.onRecordData(volume, shortCall, res, null);
                }


                //write the data
                recorder.writeData(buffer, res);

                //pass the data on
                if (recorder.dataCallback != null) {

                    // Only full 4096-byte blocks reach the DataCallback, as type 0x0d; shorter
                    // ones are logged and not pushed, though writeData has already written them.
                    if (res == 4096) {
                        recorder.dataCallback.onData(0x0d, buffer, res, 0);
                    } else
                        Logger.catchError("Recorder", " res != RecoderConfig.RecBufSize");
                }

                break;
            }

            // A read that yields no bytes is reported as type 0x0c with null data, and the loop
            // reads again.
            if (res == 0 && recorder.dataCallback != null) {
                recorder.dataCallback.onData(0x0c, null, res, 0);
            }

            // recording out
            if (res < 0) {
                break;
            }
        }

        if (recorder.dataCallback != null) {
            recorder.dataCallback.onData(0x0e, null, res, 0);
        }

        Logger.catchError("Recorder", "Record error, error=" + res);
    }

}
