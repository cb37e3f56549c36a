/*
 * Tests the crop presenter with a generated clip and a callback built as a dynamic proxy that
 * records only the names of the methods called. The test then polls that list until the expected
 * callback appears. The crop test reopens the written MP4 with the demuxer to check its width and
 * duration. A last test checks that VideoItem equality ignores rotation and frame rate.
 */
package zenlabex.vilo.im.ui.cropvideo.presenter;

import android.os.Environment;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import com.vallaria.jni.avffmpeg.FileFormatDescriptor;
import com.vallaria.jni.avffmpeg.YoYoAV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import re.vilo.framework.ui.BaseApplication;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Confirming the crop of an imported video writes a new MP4 of the chosen range; a clip
 * under the minimum length is refused. The values are the crop screen's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CropVideoPresenterTest {
    /**
     * The proxy writes to this list and the polling loop reads it, possibly from different
     * threads; a copy-on-write list allows both.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** Loads a 2 s 64x48 video made with JCodec, listed with the given duration. */
    private CropVideoPresenter load(long listedMs) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
        file.getParentFile().mkdirs();
        AppRun.clip(file, 20, 12);
        VideoItem item = new VideoItem();
        // shortClipIsRefused uses the same 2 s file listed at 1000 ms and is refused, so the
        // presenter goes by this listed value.
        item.setDuration(listedMs);
        item.setVideoWidth(64);
        item.setVideoHeight(48);
        item.setVideoFPS(10);
        CropVideoPresenter presenter = new CropVideoPresenter((CropVideoCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {CropVideoCallback.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    // Returning null only suits callback methods that return void or an object; a
                    // primitive return type would fail on unboxing.
                    return null;
                }));
        presenter.loadVideo(file.getPath(), item, 1200f, 10000f, 32, 5);
        return presenter;
    }

    private void await(String event) throws InterruptedException {
        // Polls every 20 ms for up to 30 s of wall-clock time, then fails with the events received
        // so far.
        for (long end = System.currentTimeMillis() + 30000; !events.contains(event) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(event + " not in " + events, events.contains(event));
    }

    @Test
    public void cropWritesChosenRange() throws Exception {
        CropVideoPresenter presenter = load(2000);
        await("onThumbnails");
        presenter.setCropStart(500);
        presenter.setCropLength(1000);
        presenter.cropVideo(false, 0, 0);
        await("onEditReady");

        YoYoAV av = new YoYoAV();
        // A result of 0 means the output opened; its path is derived from the session label.
        assertEquals(0, av.initFileDeMuxer(MediaFileSystem.getOriginVideoPath(FaceSession.getInstance().getLabel()), 1));
        FileFormatDescriptor format = av.getInputFileFormat();
        // Releases the demuxer before the asserts, so a failing check does not leave it open.
        av.deinitFileDeMuxer();
        assertEquals(64, format.getWidth());
        // 1000 ms of crop gives about 1.0 s; the 0.25 s tolerance spans a few 0.1 s frames at 10
        // fps.
        assertEquals(1.0, format.getVideoDuration(), 0.25);
        presenter.release();
    }

    @Test
    public void shortClipIsRefused() throws Exception {
        load(1000);
        await("onTooShort");
    }

    /** The item handed on, with its rotation and rate filled in, is still found as the listed one. */
    @Test
    public void filledItemIsFoundAsTheListedOne() {
        VideoItem listed = new VideoItem();
        listed.setPath("/sdcard/DCIM/clip.mp4");
        VideoItem filled = new VideoItem();
        filled.setPath("/sdcard/DCIM/clip.mp4");
        filled.setVideoRotate(90);
        filled.setVideoFPS(30);
        // HashSet lookup calls hashCode and then equals, so both must ignore rotation and frame
        // rate for this lookup to succeed.
        assertTrue(new HashSet<>(Collections.singleton(listed)).contains(filled));
    }
}
