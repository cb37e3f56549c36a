// Stands in for the phone's H.264 encoder behind android.media.MediaCodec's input surface under
// Robolectric: its ShadowMediaCodec, but a video/avc encoder made by type gets a Surface from
// createInputSurface (Robolectric's gives null), whose EGL window surface (ShadowEncoderEGL14) hands
// the encoder one frame on each eglSwapBuffers, put in Robolectric's output buffers as a key frame at
// the time that EGLExt.eglPresentationTimeANDROID set (ShadowEGLExt), or dropped while the app holds
// every buffer; signalEndOfInputStream puts out an empty buffer flagged end of stream. GL draws nothing
// here, so each frame is a black picture of the configured size coded by JCodec's H.264 encoder as an
// IDR frame: its slice NAL units, each with a 4-byte start code, and its SPS and PPS in the output
// format (csd-0, csd-1) that Robolectric's format change hands before the first frame. JCodec codes
// every such frame to the same bytes and takes 0.1-0.7 s for one of 720x1280 (a phone's encoder keeps
// up with 30 fps), so each size is coded once and its bytes put out for every frame. Decoders and
// other codecs keep Robolectric's shadow.
package com.vallaria.shadows;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(MediaCodec.class)
public class ShadowAvcEncoder extends ShadowMediaCodec {
    // By picture size: the SPS, the PPS and the IDR slices of JCodec's frame.
    private static final Map<String, byte[][]> frames = new ConcurrentHashMap<>();
    private boolean encoder;
    private byte[][] frame;
    long presentationNs;

    static class InputSurface extends Surface {
        final ShadowAvcEncoder encoder;

        InputSurface(ShadowAvcEncoder encoder) {
            this.encoder = encoder;
        }
    }

    @Implementation
    @Override
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        this.encoder = encoder;
        super.__constructor__(name, nameIsType, encoder);
    }

    @Implementation
    protected Surface createInputSurface() {
        MediaFormat input = getInputFormat();
        // A decoder or a non-AVC codec gets null here, where Android's MediaCodec gives a
        // configured video encoder of any type a surface.
        if (!encoder || !MediaFormat.MIMETYPE_VIDEO_AVC.equals(input.getString(MediaFormat.KEY_MIME))) {
            return null;
        }
        int width = input.getInteger(MediaFormat.KEY_WIDTH), height = input.getInteger(MediaFormat.KEY_HEIGHT);
        frame = frames.computeIfAbsent(width + "x" + height, size -> encode(width, height));
        MediaFormat output = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        output.setByteBuffer("csd-0", ByteBuffer.wrap(frame[0]));
        output.setByteBuffer("csd-1", ByteBuffer.wrap(frame[1]));
        ReflectionHelpers.setField(ShadowMediaCodec.class, this, "pendingOutputFormat", output);
        // Robolectric's buffers hold 512 bytes.
        ByteBuffer[] inputs = getBuffers(true), outputs = getBuffers(false);
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = ByteBuffer.allocateDirect(frame[2].length);
            outputs[i] = ByteBuffer.allocateDirect(frame[2].length);
        }
        return new InputSurface(this);
    }

    @Implementation
    protected void signalEndOfInputStream() {
        if (frame != null) {
            queue(new byte[0], MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    void swap() {
        queue(frame[2], MediaCodec.BUFFER_FLAG_KEY_FRAME);
    }

    // A frame finds no buffer while the app holds them all, as before start; it is dropped.
    private void queue(byte[] data, int flags) {
        int index = native_dequeueInputBuffer(0);
        if (index >= 0) {
            getBuffer(true, index).put(data);
            native_queueInputBuffer(index, 0, data.length, presentationNs / 1000, flags);
        }
    }

    private static byte[][] encode(int width, int height) {
        Picture picture = Picture.create(width, height, ColorSpace.YUV420J);
        Arrays.fill(picture.getPlaneData(0), (byte) -128);
        H264Encoder encoder = H264Encoder.createH264Encoder();
        ByteBuffer coded = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture))).getData();
        ByteArrayOutputStream[] parts = {new ByteArrayOutputStream(), new ByteArrayOutputStream(), new ByteArrayOutputStream()};
        for (ByteBuffer nal : H264Utils.splitFrame(coded)) {
            int type = nal.get(nal.position()) & 0x1f;
            ByteArrayOutputStream part = parts[type == 7 ? 0 : type == 8 ? 1 : 2];
            part.writeBytes(new byte[] {0, 0, 0, 1});
            part.writeBytes(NIOUtils.toArray(nal));
        }
        return new byte[][] {parts[0].toByteArray(), parts[1].toByteArray(), parts[2].toByteArray()};
    }
}
