package caldaren.vilo.im.gpuimagemodule.media;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertEquals;

/**
 * The video's sound and the voice or music are mixed chunk by chunk for the saved video;
 * where the shorter one ends the longer goes on alone, and a missing source fails the open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PcmMixReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 44.1 kHz stereo WAV holding one constant sample value. */
    private String wav(String name, int frames, short value) throws Exception {
        return wav(name, frames, value, value);
    }

    /** A 44.1 kHz stereo WAV holding one constant value on the left and one on the right. */
    private String wav(String name, int frames, short left, short right) throws Exception {
        // 4 bytes per stereo frame, after a 44-byte header that stays zeroed. For 2048 frames: 44
        // + 8192 bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (b.position(44); b.hasRemaining(); ) {
            b.putShort(left).putShort(right);
        }
        return Files.write(new File(tmp.getRoot(), name).toPath(), b.array()).toString();
    }

    /** Opens and mixes the reader's two files at equal halves: the mixed bytes, then a 1. */
    private static ByteBuffer mix(PcmMixReader reader) {
        // Both sources go in at half weight. The mix is read only after open returns 0.
        reader.setMixRatio(0.5f);
        assertEquals(0, reader.open());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        reader.mixFiles(new MixCallback() {
            public void onMixComplete() {
                // A single byte 1 marks completion, so each test's expected length is the sample
                // bytes plus one.
                out.write(1);
            }

            public void onMixChunk(float percent, byte[] data, int progress) {
                out.write(data, 0, data.length);
            }
        });
        return ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void mixesThenPassesLongerSourceOn() throws Exception {
        PcmMixReader reader = new PcmMixReader();
        reader.setOneFilePath(wav("video.wav", 2048, (short) 1000)); // two chunks of 4096 bytes
        reader.setTwoFilePath(wav("voice.wav", 1024, (short) 2000)); // one chunk
        ByteBuffer mixed = mix(reader);
        // 2048 frames × 4 bytes = 8192. This is the longer source's length, not the shorter one's.
        assertEquals(8192 + 1, mixed.limit());
        // Offset 4094 is the last sample of the first chunk, where both sources are present.
        assertEquals(3000, mixed.getShort(4094)); // equal halves, summed
        assertEquals(1000, mixed.getShort(4096)); // voice over: the video's sound alone
        // Offset 8190 is the last sample of all, still the video's alone.
        assertEquals(1000, mixed.getShort(8190));

        reader.setTwoFilePath(new File(tmp.getRoot(), "none.wav").getPath());
        // With the second file missing, open gives -1.
        assertEquals(-1, reader.open());
    }

    @Test
    public void lastShortChunkKeepsOnlyItsSamplesAndEachChannelMixesItsOwn() throws Exception {
        PcmMixReader reader = new PcmMixReader();
        // 1124 frames × 4 = 4496 bytes: 4096 in a full chunk and 400 in a short last one.
        reader.setOneFilePath(wav("video.wav", 1124, (short) 1000)); // one chunk and 400 bytes
        reader.setTwoFilePath(wav("voice.wav", 1124, (short) 2000, (short) 0)); // voice on the left
        ByteBuffer mixed = mix(reader);
        // The short chunk adds only its 400 bytes, not a full 4096.
        assertEquals(4096 + 400 + 1, mixed.limit());
        // The last frame starts at 4096 + 396 = 4492: left sample at 4492, right at 4494.
        assertEquals(3000, mixed.getShort(4492)); // left: video and voice
        assertEquals(1000, mixed.getShort(4494)); // right: the video alone
    }
}
