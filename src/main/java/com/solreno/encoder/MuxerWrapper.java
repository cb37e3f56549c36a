/*
 * Shares one MediaMuxer output file among several encoder tracks. Each track registers its format
 * with addTrack and then calls startWhenReady. The muxer starts only when the number of callers
 * reaches trackCount, and threads waiting on this object's monitor are woken at that point.
 * Samples go through writeSampleData. Each track then calls stopWhenDone, and the last one stops
 * and releases the muxer.
 */
package com.solreno.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

import re.vilo.framework.logging.Logger;

public class MuxerWrapper {
    private static final String TAG = "b";
    private String outputPath;
    private MediaMuxer muxer;
    /**
     * Number of tracks that must call startWhenReady before the muxer starts. It defaults to 1, so
     * when more tracks share the file, setTrackCount has to be called before any track calls in.
     */
    private int trackCount;
    /**
     * Counts up in startWhenReady and down in stopWhenDone; writeSampleData drops samples while it
     * is zero.
     */
    private int startedTrackCount;
    private boolean started;

    public MuxerWrapper(String outputPath) {
        this.outputPath = outputPath;
        this.trackCount = 1;
        this.startedTrackCount = 0;
        this.started = false;

        try {
            this.muxer = new MediaMuxer(this.outputPath, 0);
        } catch (Exception e) {
            // A failed construction is only logged and leaves muxer null, and addTrack tries to
            // create it again.
            Logger.catchException(TAG, e);
        }

    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public boolean isStarted() {
        return this.started;
    }

    // Starts the muxer once every expected track has called in.
    public synchronized boolean startWhenReady() {
        // Example with trackCount 2: the first call makes the count 1 and returns false, and the
        // second makes it 2, starts the muxer and wakes the waiters. A zero or negative trackCount
        // never starts it.
        ++this.startedTrackCount;
        if (this.trackCount > 0 && this.startedTrackCount == this.trackCount) {
            if (this.muxer != null) {
                this.muxer.start();
            }

            this.started = true;
            this.notifyAll();
            Logger.catchVerbose(TAG, "MediaMuxer started:");
        }

        return this.started;
    }

    public synchronized void stopWhenDone() {
        if (this.started) {
            --this.startedTrackCount;
            // Only the last started track stops the muxer: with two tracks the first call drops
            // the count to 1 and the second to 0. Nulling muxer lets a later addTrack create a new
            // one at the same path.
            if (this.trackCount > 0 && this.startedTrackCount <= 0) {
                if (this.muxer != null) {
                    this.muxer.stop();
                    this.muxer.release();
                    this.muxer = null;
                }

                this.started = false;
                Logger.catchVerbose(TAG, "Media Muxer stop");
            }

        }
    }

    public int addTrack(MediaFormat mediaFormat) {
        if (this.started) {
            throw new IllegalStateException("muxer already started");
        } else {
            if (this.muxer == null) {
                try {
                    this.muxer = new MediaMuxer(this.outputPath, 0);
                } catch (Exception e) {
                    Logger.catchException(TAG, e);
                }
            }

            if (this.muxer != null) {
                int trackIndex = this.muxer.addTrack(mediaFormat);
                Logger.catchVerbose(TAG, "muxer addTrack, format:" + mediaFormat.toString());
                return trackIndex;
            } else {
                // Without a muxer the caller gets track index 0 rather than an error.
                return 0;
            }
        }
    }

    public synchronized void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (this.startedTrackCount > 0 && this.muxer != null) {
            this.muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
        }

    }
}
