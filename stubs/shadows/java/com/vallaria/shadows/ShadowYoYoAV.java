// Robolectric shadow standing in for the native ffmpeg engine behind
// com.vallaria.jni.avffmpeg.YoYoAV (libyoyoav_ffmpeg is not here). The video side of its demuxer
// and muxer is done in Java with JCodec (org.jcodec:jcodec): an MP4's H.264 track is decoded
// frame by frame, cropped, rotated, mirrored and scaled into I420 or NV21 as the frame arguments
// ask (into a byte array or a JniByteArray's buffer; the info-only read decodes too), and I420
// frames written to the muxer are encoded into a new H.264 MP4, each at the time that
// setCurrFrameDuration hands for it (seconds from the film's start; n/fps of the descriptor for
// frame n written with none) and lasting until the next frame's time, the last 1/fps. The PCM
// written to the muxer as data type 1 (16-bit, at the descriptor's sample rate and channel count)
// goes into the same MP4 as an uncompressed audio track; a film that gets none stays video only. A
// file without a movie box is opened as an MP3 sound, audio only: the descriptor gives its audio
// duration, channels, sample rate and samples a frame, and readOneFrame (the read of any frame;
// readOneAudioFrame still fails) hands its PCM as ShadowMPG123's JLayer decoder makes it, 44.1 kHz
// 16-bit stereo, marked as audio. An MP4's audio is not decoded (JCodec's AAC decoder gives silence
// for common AAC files, so audio reads fail and the app falls back to its silent WAV). The other
// native calls keep Robolectric's plain stand-in.
package com.vallaria.shadows;

import com.vallaria.jni.avffmpeg.FileFormatDescriptor;
import com.vallaria.jni.avffmpeg.YoYoAV;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javazoom.jl.decoder.SampleBuffer;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.api.transcode.PixelStore;
import org.jcodec.api.transcode.SinkImpl;
import org.jcodec.api.transcode.VideoFrameWithPacket;
import org.jcodec.common.AudioCodecMeta;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.Format;
import org.jcodec.common.Fourcc;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(YoYoAV.class)
public class ShadowYoYoAV {
    private static final int FMT_I420 = 4;
    private static final int FMT_NV21 = 8;
    private static final int PCM_BYTES_PER_SECOND = 44100 * 2 * 2;

    private FileChannelWrapper input;
    private FrameGrab grab;
    private FileFormatDescriptor inputFormat;
    // ShadowMPG123's handle of the sound opened, 0 when none, and the PCM bytes handed out of it
    private long sound;
    private long soundBytes;

    // JCodec's MP4 writer, H.264 video and PCM audio, and the frames and sample frames written
    private SinkImpl sink;
    private Transform toEncoder;
    private int fps;
    private int outWidth;
    private int outHeight;
    private long frames;
    // the time handed for the frame written next (-1: none), and the last frame, held back until
    // the next one's time ends it, with its time in the track's units (fps * 1000 a second)
    private double frameTime = -1;
    private Picture held;
    private long heldPts;
    private AudioFormat audio;
    private long audioFrames;

    @Implementation
    protected static void native_init() {
    }

    @Implementation
    protected void native_setup(Object yoyoThis, int logLevel) {
    }

    @Implementation
    protected void native_finalize() {
    }

    /**
     * maxQueueSize is not used here, and likewise by initFileMuxer, which also ignores byteOffset.
     */
    @Implementation
    protected int initFileDeMuxer(String inputFile, int maxQueueSize) {
        deinitFileDeMuxer();
        try {
            if (!hasMovie(inputFile)) {
                return openSound(inputFile);
            }
            input = NIOUtils.readableChannel(new File(inputFile));
            grab = FrameGrab.createFrameGrab(input);
            DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
            FileFormatDescriptor format = new FileFormatDescriptor();
            format.setFilename(inputFile);
            format.setFiletype("mp4");
            format.setIsvideoexist(1);
            // An MP4 is always reported without audio here, even when it has an audio track.
            format.setIsaudioexist(0);
            format.setWidth(grab.getMediaInfo().getDim().getWidth());
            format.setHeight(grab.getMediaInfo().getDim().getHeight());
            format.setVideoDuration(meta.getTotalDuration());
            if (meta.getTotalDuration() > 0) {
                format.setFps((int) Math.round(meta.getTotalFrames() / meta.getTotalDuration()));
            }
            format.setRotate(degrees(meta.getOrientation()));
            inputFormat = format;
            return 0;
        } catch (IOException | JCodecException | RuntimeException e) {
            deinitFileDeMuxer();
            return -1;
        }
    }

    /** Opens an MP3 (one whose frames run on, as MediaInfoParser finds them) as the audio-only input. */
    private int openSound(String file) {
        sound = ShadowMPG123.openFile(file);
        float seconds = ShadowMPG123.getDuration(sound);
        SampleBuffer first = seconds > 0 ? ShadowMPG123.firstFrame(sound) : null;
        if (first == null) {
            deinitFileDeMuxer();
            return -1;
        }
        FileFormatDescriptor format = new FileFormatDescriptor();
        format.setFilename(file);
        format.setFiletype("mp3");
        format.setIsaudioexist(1);
        format.setAudioDuration(seconds);
        format.setChannel(first.getChannelCount());
        format.setSample(first.getSampleFrequency());
        format.setSamplecount(first.getBufferLength() / first.getChannelCount());
        inputFormat = format;
        return 0;
    }

    /**
     * Whether the file's top-level boxes hold the movie box, without which it can't be opened
     * (JCodec's probe spins forever on such a file whose media box has no length, as its muxer
     * leaves one that got no frames).
     */
    private static boolean hasMovie(String file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            for (long at = 0; at + 8 <= in.length(); ) {
                in.seek(at);
                long size = in.readInt() & 0xffffffffL;
                if (in.readInt() == Fourcc.moov) {
                    return true;
                }
                size = size == 1 ? in.readLong() : size;
                // 0: the box runs to the file's end
                if (size < 8) {
                    return false;
                }
                at += size;
            }
            return false;
        }
    }

    @Implementation
    protected void deinitFileDeMuxer() {
        NIOUtils.closeQuietly(input);
        input = null;
        grab = null;
        inputFormat = null;
        ShadowMPG123.delete(sound);
        sound = 0;
        soundBytes = 0;
    }

    @Implementation
    protected FileFormatDescriptor getInputFileFormat() {
        return inputFormat;
    }

    @Implementation
    protected int seekWithOneIndex(double timestamp, int indexType) {
        // Only index type 0 seeks in this shadow; any other type fails with -1.
        if (grab == null || indexType != 0) {
            return -1;
        }
        try {
            grab.seekToSecondPrecise(Math.max(0, timestamp));
            return 0;
        } catch (IOException | JCodecException | RuntimeException e) {
            return -1;
        }
    }

    @Implementation
    protected int readOneVideoFrame(byte[] rawData, int[] frameArgv) {
        return readVideo(rawData, frameArgv) == null ? -1 : 0;
    }

    /** Decodes the next frame into the JniByteArray whose handle is given (see ShadowJniByteArray). */
    @Implementation
    protected int readOneVideoFrame(ByteBuffer handle, int[] frameArgv) {
        if (ShadowJniByteArray.data(handle) == null) {
            return -1;
        }
        byte[] frame = readVideo(null, frameArgv);
        if (frame == null) {
            return -1;
        }
        ShadowJniByteArray.data(handle).clear();
        ShadowJniByteArray.ensure(handle, frame.length).put(frame);
        return 0;
    }

    /** The frame's time and length only (the pixels are decoded too, as the callers ignore them). */
    @Implementation
    protected int readOneVideoFrameInfo(byte[] rawData, int[] frameArgv) {
        return readOneVideoFrame(rawData, frameArgv);
    }

    /**
     * A sound's next PCM, as much as rawData holds (frameArgv out: 0 length, 1 data type 1 audio,
     * 2 time in ms); without a sound, the next video frame.
     */
    @Implementation
    protected int readOneFrame(byte[] rawData, int[] frameArgv) {
        if (sound == 0) {
            return readOneVideoFrame(rawData, frameArgv);
        }
        int length = ShadowMPG123.readByteFrame(sound, rawData);
        if (length <= 0) {
            return -1;
        }
        frameArgv[0] = length;
        frameArgv[1] = 1;
        frameArgv[2] = (int) (soundBytes * 1000 / PCM_BYTES_PER_SECOND);
        soundBytes += length;
        return 0;
    }

    @Implementation
    protected int readOneAudioFrame(byte[] rawData, int[] frameArgv) {
        return -1;
    }

    @Implementation
    protected int initFileMuxer(FileFormatDescriptor format, int maxQueueSize, int byteOffset) {
        try {
            File file = new File(format.getFilename());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            sink = SinkImpl.createWithStream(NIOUtils.writableChannel(file), Format.MOV, Codec.H264, Codec.PCM);
            sink.init();
            toEncoder = ColorUtil.getTransform(ColorSpace.RGB, sink.getInputColor());
            // A descriptor without an fps is written here at 30 frames a second.
            fps = format.getFps() > 0 ? format.getFps() : 30;
            outWidth = format.getWidth() & ~1;
            outHeight = format.getHeight() & ~1;
            frames = 0;
            held = null;
            // sample format 1: signed 16-bit, in the device's (little-endian) order
            audio = format.getIsaudioexist() != 0 && format.getSample() > 0 && format.getChannel() > 0
                    ? new AudioFormat(format.getSample(), 16, format.getChannel(), true, false) : null;
            audioFrames = 0;
            return 0;
        } catch (IOException e) {
            sink = null;
            return -1;
        }
    }

    @Implementation
    protected void setCurrFrameDuration(double duration) {
        frameTime = duration;
    }

    /**
     * The rotation and flip handed here are dropped, so frames are written in the orientation they
     * arrive in.
     */
    @Implementation
    protected void setCurrFrameRotate(int rotate, boolean flipHorizontal) {
    }

    /**
     * Ignored here: every video packet is written as a key frame (see outputHeld).
     */
    @Implementation
    protected void setCurrIsFrame(int isKeyframe) {
    }

    /**
     * Encodes an I420 video frame (data type 0), or adds PCM (data type 1, whole sample frames of
     * dataLen bytes) to the audio track, which its first PCM opens.
     */
    @Implementation
    protected int writeOneFrame(byte[] rawData, int dataLen, int dataType, ByteBuffer directBuffer) {
        // directBuffer is never read here; frame data comes only from rawData.
        double time = frameTime;
        frameTime = -1;
        if (sink == null) {
            return -1;
        }
        if (dataType == 1 && audio != null && rawData != null) {
            int count = audio.bytesToFrames(Math.min(dataLen, rawData.length));
            try {
                // the track keeps the buffer until its chunk is written: a copy, as the app reuses its own
                ByteBuffer pcm = ByteBuffer.wrap(Arrays.copyOf(rawData, audio.framesToBytes(count)));
                Packet packet = Packet.createPacket(pcm, audioFrames, audio.getSampleRate(), count, audioFrames,
                        Packet.FrameType.KEY, null);
                sink.outputAudioPacket(packet, AudioCodecMeta.fromAudioFormat(audio));
                audioFrames += count;
                return 0;
            } catch (IOException | RuntimeException e) {
                return -1;
            }
        }
        // Other data types, and PCM when the muxer's descriptor gave no audio format, are dropped
        // here but still answer 0, as if written.
        if (dataType != 0) {
            return 0;
        }
        int w = outWidth, h = outHeight;
        if (rawData == null || rawData.length < w * h * 3 / 2) {
            return -1;
        }
        // as JCodec's sequence encoder does: an RGB picture (samples stored less 128) turned into the
        // encoder's colour space
        Picture picture = Picture.create(w, h, ColorSpace.RGB);
        byte[] rgb = picture.getPlaneData(0);
        byte[] rgba = new byte[w * h * 4];
        ShadowColorConversionNative.i420ToARGBByte(rawData, w, h, rgba);
        for (int i = 0; i < w * h; i++) {
            for (int k = 0; k < 3; k++) {
                rgb[i * 3 + k] = (byte) ((rgba[i * 4 + k] & 0xff) - 128);
            }
        }
        try {
            Picture converted = Picture.create(w, h, sink.getInputColor());
            toEncoder.transform(picture, converted);
            // the handed times (whole ms) and n/fps are both whole in the track's units
            long pts = time >= 0 ? Math.round(time * fps * 1000) : frames * 1000;
            outputHeld(pts);
            held = converted;
            heldPts = pts;
            frames++;
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    @Implementation
    protected void flushOutputFile() {
        if (sink != null) {
            try {
                outputHeld(heldPts + 1000);
                sink.finish();
            } catch (IOException | RuntimeException ignored) {
            }
            sink = null;
        }
    }

    /** Encodes the frame held back, if any, lasting until the given time in the track's units. */
    private void outputHeld(long end) throws IOException {
        if (held != null) {
            Packet packet = Packet.createPacket(null, heldPts, fps * 1000, end - heldPts, frames - 1, Packet.FrameType.KEY, null);
            sink.outputVideoFrame(new VideoFrameWithPacket(packet, new PixelStore.LoanerPicture(held, 0)));
            held = null;
        }
    }

    @Implementation
    protected void deinitFileMuxer() {
        flushOutputFile();
    }

    /**
     * Decodes the next frame into rawData (a new array if null) and returns it, or null. frameArgv
     * in: 10/11 output size, 12 rotation, 13 mirror, 14 pixel format, 18-21 crop; out: 0 length,
     * 1 data type (0 video), 2 time in ms, 3 last-frame flag.
     */
    private byte[] readVideo(byte[] rawData, int[] frameArgv) {
        if (grab == null) {
            return null;
        }
        PictureWithMetadata frame;
        try {
            frame = grab.getNativeFrameWithMetadata();
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (frame == null || frame.getPicture() == null) {
            return null;
        }
        Picture picture = frame.getPicture();
        int srcW = picture.getCroppedWidth(), srcH = picture.getCroppedHeight();
        int dstW = frameArgv[10] > 0 ? frameArgv[10] & ~1 : srcW & ~1;
        int dstH = frameArgv[11] > 0 ? frameArgv[11] & ~1 : srcH & ~1;
        int cropX = frameArgv[18], cropY = frameArgv[19];
        int cropW = frameArgv[20] > 0 ? frameArgv[20] : srcW - cropX;
        int cropH = frameArgv[21] > 0 ? frameArgv[21] : srcH - cropY;
        int length = dstW * dstH * 3 / 2;
        if (rawData == null) {
            rawData = new byte[length];
        } else if (rawData.length < length) {
            return null;
        }
        convert(picture, cropX, cropY, cropW, cropH, ((frameArgv[12] % 360) + 360) % 360,
                frameArgv[13] != 0, dstW, dstH, frameArgv[14] == FMT_NV21, rawData);
        frameArgv[0] = length;
        frameArgv[1] = 0;
        frameArgv[2] = (int) Math.round(frame.getTimestamp() * 1000);
        frameArgv[3] = inputFormat != null && frame.getTimestamp() + frame.getDuration() >= inputFormat.getVideoDuration() - 1e-3 ? 1 : 0;
        return rawData;
    }

    private static void convert(Picture picture, int cropX, int cropY, int cropW, int cropH, int rotate,
            boolean mirror, int dstW, int dstH, boolean nv21, byte[] out) {
        int startX = picture.getStartX(), startY = picture.getStartY();
        byte[][] planes = picture.getData();
        int chromaShift = picture.getColor() == ColorSpace.YUV420 || picture.getColor() == ColorSpace.YUV420J ? 1 : 0;
        int[] src = new int[2];
        for (int y = 0; y < dstH; y++) {
            for (int x = 0; x < dstW; x++) {
                map(x + 0.5, y + 0.5, dstW, dstH, cropX, cropY, cropW, cropH, rotate, mirror, src);
                int sx = startX + src[0], sy = startY + src[1];
                out[y * dstW + x] = (byte) (planes[0][sy * picture.getPlaneWidth(0) + sx] + 128);
            }
        }
        int cw = dstW / 2, ch = dstH / 2;
        int uBase = dstW * dstH, vBase = uBase + cw * ch;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                map(2 * x + 1.0, 2 * y + 1.0, dstW, dstH, cropX, cropY, cropW, cropH, rotate, mirror, src);
                int sx = (startX + src[0]) >> chromaShift, sy = (startY + src[1]) >> chromaShift;
                byte u = (byte) (planes[1][sy * picture.getPlaneWidth(1) + sx] + 128);
                byte v = (byte) (planes[2][sy * picture.getPlaneWidth(2) + sx] + 128);
                if (nv21) {
                    out[uBase + 2 * (y * cw + x)] = v;
                    out[uBase + 2 * (y * cw + x) + 1] = u;
                } else {
                    out[uBase + y * cw + x] = u;
                    out[vBase + y * cw + x] = v;
                }
            }
        }
    }

    /** Source pixel under output point (x, y) after crop, clockwise rotation and mirroring. */
    private static void map(double x, double y, int dstW, int dstH, int cropX, int cropY, int cropW, int cropH,
            int rotate, boolean mirror, int[] src) {
        double u = x / dstW, v = y / dstH;
        if (mirror) {
            u = 1 - u;
        }
        double su, sv;
        switch (rotate) {
            case 90:
                su = v;
                sv = 1 - u;
                break;
            case 180:
                su = 1 - u;
                sv = 1 - v;
                break;
            case 270:
                su = 1 - v;
                sv = u;
                break;
            default:
                su = u;
                sv = v;
        }
        src[0] = Math.min(cropX + cropW - 1, Math.max(cropX, cropX + (int) (su * cropW)));
        src[1] = Math.min(cropY + cropH - 1, Math.max(cropY, cropY + (int) (sv * cropH)));
    }


    private static int degrees(DemuxerTrackMeta.Orientation orientation) {
        if (orientation == DemuxerTrackMeta.Orientation.D_90) {
            return 90;
        } else if (orientation == DemuxerTrackMeta.Orientation.D_180) {
            return 180;
        } else if (orientation == DemuxerTrackMeta.Orientation.D_270) {
            return 270;
        }
        return 0;
    }
}
