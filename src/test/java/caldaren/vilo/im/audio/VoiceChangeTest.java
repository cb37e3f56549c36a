/*
 * Three Robolectric tests drive the recording, conversion and text-to-speech managers end to end
 * and check their output by reading WAV headers and counting zero crossings. Results arrive only
 * through the shared events list, which dynamic-proxy listeners fill from whatever thread the
 * managers call back on. await polls that list while idling the main looper. Before each new
 * conversion a test clears the list or removes the entry it has read, so events.get(0) belongs to
 * the conversion just started.
 */
package caldaren.vilo.im.audio;

import android.os.Looper;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import com.vallaria.common.audio.RecordCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A voice take from the microphone is pitch-shifted through the SoundTouch chain
 * into the WAVs muglife plays, and a word card's sound is switched to another voice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class VoiceChangeTest {
    /**
     * A thread-safe list, because proxy callbacks may be added from worker threads while await
     * reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Running sample index, so successive tone calls continue one unbroken sine wave; JUnit makes
     * a new instance per test, so it restarts at 0 in each test.
     */
    private long sample;

    /** A 400 Hz tone as 16-bit 16 kHz mono PCM, going on where the last call stopped. */
    private byte[] tone(int bytes) {
        ByteBuffer b = ByteBuffer.allocate(bytes).order(ByteOrder.LITTLE_ENDIAN);
        while (b.hasRemaining()) {
            // Amplitude 8000 of 32767. At 16000 samples per second a 400 Hz cycle is 40 samples
            // long with two sign changes, so the tone has about 800 zero crossings per second.
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 400 * sample++ / 16000)));
        }
        return b.array();
    }

    /** {channels, rate, data bytes, zero crossings per second} of a WAV file */
    private static int[] readWav(String path) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Fields sit at fixed offsets of the plain 44-byte header: channel count at 22, sample
        // rate at 24. Everything after byte 44 is counted as data.
        int channels = b.getShort(22), rate = b.getInt(24), length = b.limit() - 44, crossings = 0;
        // Steps one frame (2 * channels bytes) at a time and compares the first channel's sample
        // with the one a frame earlier; a flip between >= 0 and < 0 counts one crossing.
        for (int p = 44 + 2 * channels; p + 1 < b.limit(); p += 2 * channels) {
            crossings += (b.getShort(p) >= 0) != (b.getShort(p - 2 * channels) >= 0) ? 1 : 0;
        }
        // The data lasts length / (2 * channels * rate) seconds, so this is crossings per second.
        // For one second of mono 16 kHz tone: 800 * 2 * 1 * 16000 / 32000 = 800, and an octave up
        // gives about 1600, inside the 1400..2000 window below.
        return new int[] {channels, rate, length, (int) (crossings * 2.0 * channels * rate / length)};
    }

    /** A listener noting "first last" arguments of each call to the named methods. */
    private <T> T listener(Class<T> type, String... noted) {
        // Every proxied method returns null, so only listener methods returning void or an object
        // type can be called without failing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            if (Arrays.asList(noted).contains(m.getName())) {
                // A call with arguments (path, 11) is noted as "path 11", the form the assertions
                // compare against.
                events.add(a[0] + " " + a[a.length - 1]);
            }
            return null;
        }));
    }

    private void await() throws InterruptedException {
        // Waits up to 20 s. The main looper is idled on each round so that callbacks posted to the
        // main thread get to run.
        for (long end = System.currentTimeMillis() + 20000; events.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", !events.isEmpty());
    }

    @Test
    public void recordedVoiceIsPitchShifted() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // size & ~1 rounds the request down to an even byte count, so only whole 16-bit
                // samples are returned.
                System.arraycopy(tone(size & ~1), 0, data, offset, size & ~1);
                try {
                    // 16-bit mono at 16 kHz is 32 bytes per millisecond, so each read takes about
                    // as long as its audio lasts.
                    Thread.sleep(size / 32); // as fast as a microphone gives it
                } catch (InterruptedException ignored) {
                }
                return size & ~1;
            }
        });
        // The label picks the file names under MediaFileSystem; the played-file check below uses
        // the same "take_face".
        FaceSession.getInstance().setLabel("take_face");
        RecordManager recorder = new RecordManager(false);
        recorder.prepare();
        recorder.setListener(listener(RecordCallback.class, "onRecordEvent"));
        assertTrue(recorder.startRecording());
        Thread.sleep(500);
        recorder.stopRecord(true);
        recorder.finishRecord(103);
        // substring(4) skips a three-digit code and its space, which fits the 103 passed to
        // finishRecord.
        String take = events.remove(0).substring(4); // "code path"
        long takeBytes = new File(take).length();
        // Removes the tone source so later audio reads do not get it.
        ShadowAudioRecord.clearSource();

        RecordingSoundTouchManager manager = new RecordingSoundTouchManager(RuntimeEnvironment.getApplication());
        manager.setListener(listener(SoundTouchListener.class, "onFinish"));
        for (int run = 0; run < 2; run++) { // moving the slider converts the same take again
            events.clear();
            manager.startConvert(take, new SoundTouchTemplate("high", 1.0f, 12f, 1.0f));
            await();
            // 11 marks a converted take; the run with no template below reports 12 instead.
            assertEquals(take + " 11", events.get(0));
            int[] voice = readWav(CvMuglifeLoaderNative.mModelWavPath);
            assertEquals(16000, voice[1]);
            // The take's length is kept within 10%, so the pitch changes but the duration does
            // not.
            assertEquals(takeBytes, voice[2], takeBytes / 10);
            assertTrue("not an octave up: " + voice[3], voice[3] > 1400 && voice[3] < 2000);
        }
        // The file that is played back is stereo at 44.1 kHz, unlike the 16 kHz mono model WAV.
        int[] played = readWav(MediaFileSystem.getSoundtouchAudioPath("take_face"));
        assertEquals(2, played[0]);
        assertEquals(44100, played[1]);

        events.clear();
        manager.startConvert(take, null); // no voice change: the take is kept as it is
        await();
        assertEquals(take + " 12", events.get(0));
    }

    @Test
    public void dubbingChangesVoiceAfterASkippedRun() throws Exception {
        FaceSession.getInstance().setLabel("dub_face");
        File take = new File(MediaFileSystem.getTempTargetWavPath("dub_face", "take"));
        take.getParentFile().mkdirs();
        // 64000 bytes of raw PCM with no WAV header: two seconds of tone.
        Files.write(take.toPath(), tone(64000));
        SoundTouchManager manager = new SoundTouchManager(RuntimeEnvironment.getApplication());
        manager.setListener(listener(ConvertListener.class, "onFinish"));
        manager.changeAudio(take.getPath(), null); // no voice chosen: skipped
        await();
        assertEquals(take + " 12", events.remove(0));
        manager.changeAudio(take.getPath(), manager.getPresets().get(4)); // then the girl's voice
        await();
        assertEquals(take + " 11", events.get(0));
    }

    @Test
    public void wordSoundSwitchesVoice() throws Exception {
        FaceSession.getInstance().setLabel("word_face");
        File sound = new File(MediaFileSystem.getTempTargetWavPath("word_face", "tts"));
        sound.getParentFile().mkdirs();
        byte[] pcm = tone(32000);
        // Header fields: RIFF size 36 + data, a 16-byte fmt chunk, format 1 (PCM), 1 channel,
        // 16000 Hz, byte rate 32000 (16000 * 2), block align 2 and 16 bits per sample. The 32000
        // data bytes make one second.
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.length).put(pcm);
        Files.write(sound.toPath(), wav.array());
        TtsManager tts = new TtsManager(RuntimeEnvironment.getApplication());
        tts.setCallback(listener(ResultCallback.class, "onSuccess", "onError"));
        tts.switchSound(sound.getPath(), new SoundItemTag("fast", "", new SoundTouchTemplate("fast", 2.0f, 0f, 1.0f)));
        await();
        // The first word of the event is the output path. Tempo 2.0 halves 32000 data bytes to
        // about 16000, allowed to be off by 1600.
        assertEquals(16000, readWav(events.get(0).split(" ")[0])[2], 1600); // twice as fast: half as long

        events.clear();
        tts.switchSound(new File(sound.getParentFile(), "none.wav").getPath(), new SoundItemTag("fast", "", null));
        await();
        // A file that does not exist ends in a call whose first argument is -1.
        assertTrue(events.get(0), events.get(0).startsWith("-1 "));
    }
}
