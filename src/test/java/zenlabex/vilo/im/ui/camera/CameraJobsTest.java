package zenlabex.vilo.im.ui.camera;

import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import caldaren.vilo.im.cameramodule.preview.CameraManager;
import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import com.vallaria.common.audio.RecorderManager;
import com.vallaria.common.camera.CameraProvider;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.module.edit.EditorHost;
import zenlabex.vilo.im.module.edit.muglife.EditMuglifeFragment;
import zenlabex.vilo.im.module.edit.picture.EditPictureFragment;
import zenlabex.vilo.im.module.edit.video.EditVideoFragment;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterModel;
import zenlabex.vilo.im.ui.camera.filter.FilterViewHolder;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;
import zenlabex.vilo.im.ui.camera.layoutview.CameraBeautyAdjustView;
import zenlabex.vilo.im.ui.setting.SettingPrefs;
import re.vilo.framework.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenlabex.vilo.im.ui.camera.CameraScreen.await;
import static zenlabex.vilo.im.ui.camera.CameraScreen.idle;
import static zenlabex.vilo.im.ui.camera.CameraScreen.open;
import static zenlabex.vilo.im.ui.camera.CameraScreen.top;
import static zenlabex.vilo.im.ui.camera.CameraScreen.view;

/**
 * The camera screen's jobs, from a pack opened by taps on home (Movie, group 4: photo and
 * video; Film, group 1; Talk, group 22): the shutter takes a picture into the editor, one a tap
 * also on a busy main thread and one a long press in Talk, the held shutter records a take, the
 * effect strip fetches and applies an item, lists the group picked last and stops hearing the bus
 * once the screen closes, the top bar, the preview and the beauty slider act on the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraJobsTest {
    private ActivityController<MainActivity> controller;
    private View shutterView;

    @Before
    public void startApp() throws Exception {
        controller = CameraScreen.start();
    }

    @After
    public void leaveApp() throws Exception {
        CameraScreen.leave(controller);
    }

    /**
     * A finger tap takes one picture, in full screen and then with the square frame chosen (cropped
     * square): it is saved as media and handed to one picture editor (take_mode 1), and with "save
     * to album" on one copy lands in DCIM. The editor's back arrow returns to the camera, whose
     * Album button and shutter take taps again.
     */
    @Test
    public void tapTakesOnePhotoIntoEditorAndAlbum() throws Exception {
        open(1);
        SettingPrefs.putBoolean("is_save_default_to_local", true);
        int albumBefore = new File(AppDirectoryHelper.getDcimAppPath()).list().length;
        EditorHost.albumDown(top().getView());
        tapShutter(albumBefore + 1);
        AppRun.tap(EditorHost.arrow(top().getView()));
        assertTrue(await(() -> top() instanceof TakeZenlabexFragment
                && CameraProvider.getInstance().isPreviewStarted()));
        AppRun.tap(view(R.id.view_album_bottom));
        assertTrue(await(() -> view(R.id.album_layout).getGlobalVisibleRect(new Rect())));
        EditorHost.albumDown(top().getView());
        view(R.id.iv_size_adjust).performClick();
        idle(1);
        view(R.id.one_to_one_radio).performClick();
        idle(2);
        // The size menu and the shutter share one gate against taps less than 100 ms apart, timed
        // on the real clock.
        Thread.sleep(100);
        tapShutter(albumBefore + 2);

        assertEquals(1, top().getArguments().getInt("take_mode"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(FaceSession.getInstance().picturePath, size);
        assertTrue(size.outWidth > 0);
        assertEquals(size.outWidth, size.outHeight);
    }

    /**
     * A finger's tap on the shutter through the window, and the click that the view makes of it:
     * one picture editor comes over the camera and the album holds the given count.
     */
    private static void tapShutter(int album) throws InterruptedException {
        AppRun.tap(view(R.id.rl_touch_view));
        File dcim = new File(AppDirectoryHelper.getDcimAppPath());
        assertTrue(await(() -> dcim.list().length >= album && top() instanceof EditPictureFragment));
        assertOneEditor(EditPictureFragment.class);
        assertEquals(album, dcim.list().length);
    }

    /**
     * Once a second picture would have followed the first on the camera's thread, one editor of the
     * class is open.
     */
    private static void assertOneEditor(Class<?> editor) throws InterruptedException {
        Thread.sleep(2000);
        idle(4);
        assertEquals(1, top().getFragmentManager().getFragments().stream()
                .filter(editor::isInstance).count());
    }

    /**
     * In Talk, a finger tap on the shutter while the main thread is busy: the view's click
     * runs 150 ms after the finger-up, past the shutter's 100 ms gate, while the camera still takes
     * the tap's picture; the camera refuses a second one, and one muglife editor opens.
     */
    @Test
    public void tapOnBusyMainThreadOpensOneEditor() throws Exception {
        open(22);
        EditorHost.albumDown(top().getView());
        AppRun.tap(view(R.id.rl_touch_view));
        // The click gate counts real time; the looper clock goes on with it before the click runs.
        Thread.sleep(150);
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        assertTrue(await(() -> top() instanceof EditMuglifeFragment));
        assertOneEditor(EditMuglifeFragment.class);
    }

    /** In Talk, the shutter held past its long press and released: one muglife editor opens. */
    @Test
    public void longPressInTalkTakesOnePhoto() throws Exception {
        open(22);
        EditorHost.albumDown(top().getView());
        shutterView = view(R.id.rl_touch_view);
        float x = shutterView.getWidth() / 2f;
        float y = shutterView.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        shutterView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        AppRun.run(800);
        release(x, y);
        assertTrue(await(() -> top() instanceof EditMuglifeFragment));
        assertOneEditor(EditMuglifeFragment.class);
    }

    /**
     * The top bar switches to the front camera; the whitening slider's level is kept by BeautyManager
     * across a restart of the app's activity.
     */
    @Test
    public void controlsSwitchCameraAndKeepBeauty() throws Exception {
        open(4);
        view(R.id.btn_switch_self_timer).performClick();
        assertTrue(await(() -> ShadowCamera.getLastOpenedCameraId() == 1));
        assertEquals(1, CameraProvider.getInstance().getCameraId());

        CameraBeautyAdjustView beauty = (CameraBeautyAdjustView) view(R.id.view_home_beauty_adjust);
        SeekBar white = (SeekBar) beauty.findViewById(R.id.home_adjust_white_bar);
        beauty.onProgressChanged(white, 73, true);
        assertEquals(70, BeautyManager.getInstance().getWhiteLevel());
        // The app leaves the screen (its activity pauses and stops) and starts again.
        controller.pause().stop();
        BeautyManager.getInstance().setWhiteLevel(50);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(70, BeautyManager.getInstance().getWhiteLevel());
    }

    /**
     * On the effect strip of Film (group 1, items 101 and 102), a finger's tap on the cover of an
     * item not yet downloaded fetches it from the server, the cover's download mark goes, and the
     * item is applied: the screen's arguments, which a shot hands on to the editor, name it.
     */
    @Test
    public void stripTapDownloadsAndAppliesItem() throws Exception {
        open(1);
        EditorHost.albumDown(top().getView());
        RecyclerView strip = (RecyclerView) view(R.id.home_filter_recycler);
        // The strip starts on the pack's downloaded item; the first one is still on the server.
        assertEquals(101, top().getArguments().getInt("tietie_item_id"));
        FilterViewHolder first = (FilterViewHolder) strip.findViewHolderForAdapterPosition(0);
        TieTieItem2 item = first.getItem();
        String itemDir = TietieFileSystem.getItemDirPath(item.getItem_id(), item.getItem_version());
        assertFalse(new File(itemDir).exists());
        View downloadMark = first.itemView.findViewById(R.id.download);
        assertEquals(View.VISIBLE, downloadMark.getVisibility());

        AppRun.tap(first.itemView.findViewById(R.id.iv_filter_cover));
        assertTrue(await(() -> top().getArguments().getInt("tietie_item_id") == item.getItem_id()));
        assertTrue(new File(itemDir).isDirectory());
        assertEquals(View.GONE, downloadMark.getVisibility());
    }

    /**
     * Film (group 1) picked while the strip's list of the group picked before is still loading:
     * once both loads end, the list shown is Film's.
     */
    @Test
    public void groupPickedDuringALoadGetsItsList() throws Exception {
        CountDownLatch loading = new CountDownLatch(1);
        CountDownLatch resume = new CountDownLatch(1);
        TieTieItem2 slow = new TieTieItem2() {
            @Override
            public boolean isAutoDownload() {
                loading.countDown();
                try {
                    resume.await();
                } catch (InterruptedException e) {
                }
                return false;
            }
        };
        slow.setItem_id(9001);
        slow.setGroup_id(9001);
        TieDataStore.getInstance().addItem(slow);
        List<TieTieItem2> shown = new ArrayList<>();
        HomeFilterModel[] model = new HomeFilterModel[1];
        model[0] = new HomeFilterModel((groups, index) -> shown.addAll(model[0].getFilterItems()));
        model[0].refresh(9001);
        assertTrue(loading.await(10, TimeUnit.SECONDS));
        model[0].refresh(1);
        // The second pick's load meets the first one, still running.
        Thread.sleep(500);
        resume.countDown();
        assertTrue(await(() -> shown.stream().anyMatch(item -> item != null && item.getItem_id() == 101)));
        TieDataStore.getInstance().removeItem(slow);
    }

    /** Once the camera screen is closed, its effect strip no longer hears the bus. */
    @Test
    public void closedCameraStripLeavesTheBus() throws Exception {
        open(1);
        View strip = view(R.id.home_filter_view);
        Object presenter = ReflectionHelpers.getField(strip, "filterHelper");
        ((TakeZenlabexFragment) top()).slideBack();
        assertTrue(await(() -> !strip.isAttachedToWindow()));
        assertFalse(EventBus.isRegistered(presenter));
    }

    /**
     * On the back camera (torch and zoom on this host), the flash button lights the torch, a tap on
     * the preview focuses around the tapped point and shows the focus ring there, and two fingers
     * spread apart zoom in.
     */
    @Test
    public void flashFocusAndPinchActOnTheCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // The host keeps one set of parameters for each camera id.
        Camera.Parameters params = Camera.open(0).getParameters();
        shadowOf(params).setSupportedFlashModes("off", "torch");
        params.set("zoom-supported", "true");
        params.set("max-zoom", "60");
        open(4);
        view(R.id.flash).performClick();
        assertTrue(await(() -> CameraProvider.getInstance().isFlashOn()));

        View preview = (View) CameraManager.preview;
        View ring = preview.findViewById(R.id.focus_image_view);
        EditorHost.albumDown(top().getView());
        AppRun.tap(preview, 100, 200);
        assertEquals(new Rect(-200, -100, 400, 500), params.getFocusAreas().get(0).rect);
        assertRingAt(ring, preview, 100, 200);
        // The ring hides 1.5 s after a tap; a later tap elsewhere centres it there.
        idle(2);
        AppRun.tap(preview, 550, 450);
        assertRingAt(ring, preview, 550, 450);

        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        preview.dispatchTouchEvent(
                touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100));
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300));
        assertEquals(20, params.getZoom());
    }

    /** Once its 500 ms scale has run, the focus ring is shown with its middle at (x, y) of the preview. */
    private static void assertRingAt(View ring, View preview, int x, int y) {
        idle(2);
        int[] at = new int[2];
        int[] ringAt = new int[2];
        preview.getLocationInWindow(at);
        ring.getLocationInWindow(ringAt);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(at[0] + x, ringAt[0] + ring.getWidth() / 2f, 2);
        assertEquals(at[1] + y, ringAt[1] + ring.getHeight() / 2f, 2);
    }

    /** A touch at (100, 200) on the preview, with a second finger that far to the right if not 0. */
    private static MotionEvent touch(int action, float apart) {
        MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
        first.x = 100;
        second.x = 100 + apart;
        first.y = second.y = 200;
        return MotionEvent.obtain(0, 0, action, apart > 0 ? 2 : 1, new int[] {0, 1},
                new MotionEvent.PointerCoords[] {first, second}, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Waits in real time until the microphone's PCM follows the WAV header of the newest take. */
    private static boolean awaitSound() throws InterruptedException {
        String[] takes = new File(MediaFileSystem.getVideoDir()).list();
        Arrays.sort(takes);
        File audio = new File(MediaFileSystem.getOriginAudioPath(takes[takes.length - 1]));
        return await(() -> audio.length() > 44);
    }

    private void release(float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        shutterView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Holds the shutter 2 s, the looper's clock in step with the real one, while the camera hands a
     * 1280x720 NV21 preview frame every 33 ms, until the microphone's sound is in the take.
     */
    private void hold() throws InterruptedException {
        Camera camera = ReflectionHelpers.getField(CameraProvider.getInstance(), "camera");
        Thread frames = new Thread(() -> {
            try {
                while (true) {
                    shadowOf(camera).invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
                    Thread.sleep(33);
                }
            } catch (InterruptedException e) {
                // the finger is lifted
            }
        });
        frames.start();
        shutterView.performLongClick();
        AppRun.run(2000);
        assertTrue(awaitSound());
        frames.interrupt();
        frames.join();
    }

    /**
     * Holding the shutter records the camera's frames and the microphone; released over the dustbin
     * the take is dropped, released elsewhere the video editor opens with take_mode 2 and the times of
     * the take's frames, shows them once its loading clears, and saves the video.
     */
    @Test
    public void holdRecordsVideoIntoEditorAndDustbinDiscards() throws Exception {
        open(4);
        shutterView = view(R.id.rl_touch_view);
        EditorHost.surfaces(top().getView());
        hold();
        release(10, 1270);
        idle(2);
        // The dropped take's microphone is released before the next take starts it again.
        assertTrue(await(() -> !RecorderManager.getInstance().isRecording()));
        assertTrue("camera stays, was " + top(), top() instanceof TakeZenlabexFragment);

        hold();
        release(360, 600);
        idle(2);
        await(() -> top() instanceof EditVideoFragment);
        assertTrue("video editor on top, was " + top(), top() instanceof EditVideoFragment);
        Bundle args = top().getArguments();
        assertEquals(2, args.getInt("take_mode"));
        String dir = FaceSession.getInstance().getLabel();
        File video = new File(MediaFileSystem.getOriginVideoPath(dir));
        File audio = new File(MediaFileSystem.getOriginAudioPath(dir));
        long frames = EditorHost.videoFrames(video);
        assertTrue("frames " + frames, frames > 0);
        assertEquals(frames, args.getDoubleArray("frame_time").length);
        // The microphone's PCM follows the WAV header.
        assertTrue(audio.length() > 44);
        EditorHost.surfaces(top().getView());
        assertTrue(await(() -> view(R.id.view_intercept).getVisibility() == View.GONE));

        // Share or save, then Video: the take is saved.
        view(R.id.tv_picture_share_text).performClick();
        idle(2);
        Thread.sleep(1100);
        view(R.id.save_video).performClick();
        TextView progress = (TextView) view(R.id.progress_text);
        assertTrue(await(() -> progress.getText().toString().equals(top().getString(R.string.Saved_to_album))));
    }
}
