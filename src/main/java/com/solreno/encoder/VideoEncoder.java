/*
 * Encodes frames drawn onto an input surface as "video/avc" video and feeds the output to a shared
 * MuxerWrapper. The constructor configures and starts the codec. Callers render to
 * getInputSurface, call drainEncoder(false) to pull pending output, then drainEncoder(true) to
 * finish the stream, and finally release. On the first output format change the track is added to
 * the muxer, and the drain waits until every expected track has started it before going on.
 */
package com.solreno.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.solreno.GPUImageLogger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class VideoEncoder {
    private MediaCodec encoder;
    private Surface inputSurface;
    private MuxerWrapper muxer;
    private MediaCodec.BufferInfo bufferInfo;
    private int trackIndex;
    private boolean formatChanged;

    public VideoEncoder(int width, int height, MuxerWrapper muxer, HashMap<String, Object> encodeData) throws IOException {
        this.bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger("color-format", 2130708361);
        // The bitrate, frame rate and i-frame interval are fixed values, whatever the requested
        // size.
        format.setInteger("bitrate", 5000000);
        format.setInteger("frame-rate", 30);
        format.setInteger("i-frame-interval", 5);
        this.encoder = MediaCodec.createEncoderByType("video/avc");
        this.encoder.configure(format, null, null, 1);
        // The input surface has to be created after configure and before start.
        this.inputSurface = this.encoder.createInputSurface();
        this.encoder.start();
        this.muxer = muxer;
        // -1 means no muxer track exists until the encoder reports its output format.
        this.trackIndex = -1;
        this.formatChanged = false;
    }

    public Surface getInputSurface() {
        return this.inputSurface;
    }

    public void release() {
        GPUImageLogger.debug("releasing encoder objects");
        if (this.encoder != null) {
            // The encoder is stopped first. The muxer is stopped only by the last of its tracks,
            // and nulling both fields makes a second call do nothing.
            this.encoder.stop();
            this.encoder.release();
            this.encoder = null;
        }

        if (this.muxer != null) {
            this.muxer.stopWhenDone();
            this.muxer = null;
        }

    }

    public void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            // The end of input is signalled before draining, so the loop below keeps polling until
            // the final buffer arrives.
            this.encoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = this.encoder.getOutputBuffers();

        while(true) {
            // Waits up to 10 ms for output, since the timeout is in microseconds. With no output,
            // a normal drain falls through to the return at the end, while an end-of-stream drain
            // keeps polling.
            int encoderStatus = this.encoder.dequeueOutputBuffer(this.bufferInfo, 10000L);
            if (encoderStatus == -1) {
                if (endOfStream) {
                    GPUImageLogger.debug("no output available, spinning to await EOS");
                    continue;
                }
            } else if (encoderStatus == -3) {
                // The buffer array is fetched again so the indices returned later point into the
                // codec's current buffers.
                encoderOutputBuffers = this.encoder.getOutputBuffers();
                continue;
            } else if (encoderStatus == -2) {
                if (this.formatChanged) {
                    GPUImageLogger.error("format changed twice");
                    return;
                }

                MediaFormat newFormat = this.encoder.getOutputFormat();
                GPUImageLogger.debug("encoder output format changed: " + newFormat);
                // The track is registered only once: formatChanged makes any second format change
                // end the drain with an error log.
                this.trackIndex = this.muxer.addTrack(newFormat);
                this.formatChanged = true;
                if (!this.muxer.startWhenReady()) {
                    // Wait until the other tracks have started the muxer.
                    synchronized(this.muxer) {
                        while(!this.muxer.isStarted()) {
                            try {
                                // Waits in 100 ms slices on the muxer's monitor and is woken by
                                // notifyAll in startWhenReady; an interrupt ends the wait.
                                this.muxer.wait(100L);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                }
                continue;
            } else {
                if (encoderStatus < 0) {
                    // Other negative statuses are logged and skipped.
                    GPUImageLogger.debug("unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                    continue;
                }

                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                // Buffers with flag bit 2 carry codec configuration, as the log says, and zeroing
                // their size keeps them out of the muxer.
                if ((this.bufferInfo.flags & 2) != 0) {
                    GPUImageLogger.debug("ignoring BUFFER_FLAG_CODEC_CONFIG");
                    this.bufferInfo.size = 0;
                }

                if (this.bufferInfo.size != 0) {
                    // Data arriving before the format change has no track to go to, so it is
                    // treated as an error.
                    if (!this.formatChanged) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // Limits the buffer to the region the encoder reported, from offset to offset
                    // plus size.
                    encodedData.position(this.bufferInfo.offset);
                    encodedData.limit(this.bufferInfo.offset + this.bufferInfo.size);

                    try {
                        byte[] b = new byte[this.bufferInfo.size];
                        encodedData.get(b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    this.muxer.writeSampleData(this.trackIndex, encodedData, this.bufferInfo);
                }

                // Every dequeued buffer goes back to the codec, written or not. The loop ends only
                // when flag bit 4 marks the end of the stream.
                this.encoder.releaseOutputBuffer(encoderStatus, false);
                if ((this.bufferInfo.flags & 4) == 0) {
                    continue;
                }

                if (!endOfStream) {
                    GPUImageLogger.error("reached end of stream unexpectedly");
                } else {
                    GPUImageLogger.debug("end of stream reached");
                }
            }

            return;
        }
    }
}
