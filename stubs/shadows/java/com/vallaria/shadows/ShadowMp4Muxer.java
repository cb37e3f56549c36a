// Stands in for the phone's MediaMuxer (android.media.MediaMuxer) under Robolectric: its ShadowMediaMuxer
// (the file is created empty with the muxer and closed at stop), but the H.264 track (mime
// "video/avc", its SPS and PPS as Annex-B csd-0 and csd-1, samples as Annex-B slice NAL units) is
// written as a real MP4 with JCodec's MP4 muxer, where Robolectric's appends the raw sample bytes.
// Each sample sits at its presentation time (in µs) less the first sample's (a phone's muxer starts the
// track at 0), lasts until the next sample's time, the last as long as the one before it (a lone
// sample 1/30 s), and is a sync sample when its flags mark a key frame (1). Other tracks' samples are
// dropped. A muxer that gets no samples leaves its file empty.
package com.vallaria.shadows;

import android.media.MediaMuxer;

import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(MediaMuxer.class)
public class ShadowMp4Muxer extends ShadowMediaMuxer {
    private static final int TIMESCALE = 1000000;
    private static final Map<Long, Movie> movies = new ConcurrentHashMap<>();

    /** A muxer's file and H.264 track; JCodec's muxer opens with the first sample, held till the next one's time. */
    private static final class Movie {
        final FileDescriptor fd;
        int track = -1;
        Size size;
        ByteBuffer csd;
        MP4Muxer muxer;
        MuxerTrack out;
        long start;
        Packet held;
        long lastDuration = TIMESCALE / 30;

        Movie(FileDescriptor fd) {
            this.fd = fd;
        }
    }

    @Implementation
    protected static long nativeSetup(FileDescriptor fd, int format) throws IOException {
        long handle = ShadowMediaMuxer.nativeSetup(fd, format);
        movies.put(handle, new Movie(fd));
        return handle;
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        int track = ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
        List<String> names = Arrays.asList(keys);
        Movie movie = movies.get(handle);
        if ("video/avc".equals(values[names.indexOf("mime")])) {
            movie.track = track;
            movie.size = new Size((Integer) values[names.indexOf("width")], (Integer) values[names.indexOf("height")]);
            ByteBuffer sps = ((ByteBuffer) values[names.indexOf("csd-0")]).duplicate();
            ByteBuffer pps = ((ByteBuffer) values[names.indexOf("csd-1")]).duplicate();
            movie.csd = ByteBuffer.allocate(sps.remaining() + pps.remaining()).put(sps).put(pps);
            movie.csd.flip();
        }
        return track;
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int track, ByteBuffer buffer, int offset, int size,
            long timeUs, int flags) {
        Movie movie = movies.get(handle);
        if (track != movie.track) {
            return;
        }
        ByteBuffer data;
        ByteBuffer sample = buffer.duplicate();
        sample.limit(offset + size).position(offset);
        try {
            if (movie.muxer == null) {
                movie.muxer = MP4Muxer.createMP4MuxerToChannel(new FileChannelWrapper(new FileOutputStream(movie.fd).getChannel()));
                movie.out = movie.muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(movie.size, ColorSpace.YUV420));
                movie.start = timeUs;
                // JCodec's track takes the SPS and PPS out of its first sample for the sample entry's avcC
                data = ByteBuffer.allocate(movie.csd.capacity() + size).put(movie.csd);
            } else {
                data = ByteBuffer.allocate(size);
            }
            data.put(sample).flip();
            long pts = timeUs - movie.start;
            outputHeld(movie, pts);
            movie.held = Packet.createPacket(data, pts, TIMESCALE, 0, 0,
                    (flags & 1) != 0 ? Packet.FrameType.KEY : Packet.FrameType.INTER, null);
        } catch (IOException e) {
            throw new RuntimeException("Unable to write the MP4.", e);
        }
    }

    @Implementation
    protected static void nativeStop(long handle) {
        Movie movie = movies.remove(handle);
        if (movie != null && movie.muxer != null) {
            try {
                outputHeld(movie, movie.held.pts + movie.lastDuration);
                movie.muxer.finish();
            } catch (IOException e) {
                throw new RuntimeException("Unable to write the MP4.", e);
            }
        }
        ShadowMediaMuxer.nativeStop(handle);
    }

    /** Adds the sample held back, if any, lasting until the given time. */
    private static void outputHeld(Movie movie, long end) throws IOException {
        if (movie.held != null) {
            movie.held.duration = end - movie.held.pts;
            movie.lastDuration = movie.held.duration;
            movie.out.addFrame(movie.held);
            movie.held = null;
        }
    }
}
