package zenlabex.vilo.im.module.edit;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import com.vallaria.jni.avffmpeg.YoYoAV;
import re.vilo.framework.ui.NavigationFragment;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.module.edit.picture.EditPictureFragment;
import zenlabex.vilo.im.module.edit.video.EditVideoFragment;
import zenlabex.vilo.im.module.edit.widget.editfilter.FilterAdapter;
import zenlabex.vilo.im.ui.camera.CameraScreen;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;
import zenlabex.vilo.im.ui.cropvideo.fragment.CropVideoFragment;
import zenlabex.vilo.im.ui.localalbum.DeviceMediaStore;
import zenlabex.vilo.im.ui.localalbum.view.LocalAlbumView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the editors' tests share: the app started in its host with the stand-in catalogue, a home
 * pack opened in the camera, the picture or clip that its shutter or album hands on to the editor,
 * and the user's and the host's gestures.
 */
public final class EditorHost {
    /**
     * The user grants what the app asks, starts it from the launcher, passes the start guide and
     * opens home's pack of the group; the camera comes up with its preview. Answers the camera.
     */
    public static TakeZenlabexFragment camera(int groupId) throws Exception {
        // Granted before the app starts, so it finds the storage and audio permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        AppRun.start();
        CameraScreen.open(groupId);
        return (TakeZenlabexFragment) AppRun.top();
    }

    /** a tap on the camera's shutter: the picture opens in the editor of the given class, whose surfaces the host hands on */
    public static <T extends NavigationFragment> T shutter(Class<T> editor) {
        // The click gates need a second since the last tap.
        waitASecond();
        AppRun.top().getView().findViewById(zenlabex.vilo.im.R.id.rl_touch_view).performClick();
        return opened(editor);
    }

    private static <T extends NavigationFragment> T opened(Class<T> editor) {
        // Both on top and resumed: the editor's views exist once it has resumed.
        await(() -> editor.isInstance(AppRun.top()) && AppRun.top().isResumed());
        // Lets the editor set its views' listeners. A TextureView with no listener would throw in
        // surfaces.
        idle(4);
        surfaces(AppRun.top().getView());
        // Lets the editor act on the surfaces before the test goes on.
        idle(4);
        return editor.cast(AppRun.top());
    }

    /** {@link #fromAlbum(int, int, Class)} in home's Movie pack (photo and video, status 21): answers the editor's view */
    public static View fromAlbum(int page) throws Exception {
        // Group 4; page 1 opens the clip in the video editor, any other page opens the photo in
        // the picture editor.
        return page == 1 ? fromAlbum(4, 1, EditVideoFragment.class).getView() : fromAlbum(4, 0, EditPictureFragment.class).getView();
    }

    /**
     * The user's 400x300 photo and 3 s 64x48 clip in the phone's Pictures and Movies; home's pack of
     * the group opened in the camera; and the album's photo (page 0) or video (page 1, trimmed:
     * Next) picked into the editor of the given class, whose surfaces the host hands on.
     */
    public static <T extends NavigationFragment> T fromAlbum(int groupId, int page, Class<T> editor) throws Exception {
        DeviceMediaStore.install();
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_1.jpg");
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VID_1.mp4");
        photo.getParentFile().mkdirs();
        video.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppRun.clip(video, 30, 8);
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, photo.getPath());
        // The size is read after the file has been written, so it holds the JPEG's real length.
        image.put(MediaStore.Images.Media.SIZE, photo.length());
        image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Pictures");
        image.put(MediaStore.Images.Media.WIDTH, 400);
        image.put(MediaStore.Images.Media.HEIGHT, 300);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentValues clip = new ContentValues();
        clip.put(MediaStore.Video.Media.DATA, video.getPath());
        // 3000 ms is the clip's 3 s.
        clip.put(MediaStore.Video.Media.DURATION, 3000);
        clip.put(MediaStore.Video.Media.SIZE, video.length());
        clip.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "Movies");
        clip.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // Both entries are inserted before the camera opens, so its album lists them.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip);

        camera(groupId);
        return pick(page, editor);
    }

    /** the user picks the album's photo (page 0) or video (page 1, trimmed: Next) in the camera into the editor of the given class */
    public static <T extends NavigationFragment> T pick(int page, Class<T> editor) {
        LocalAlbumView album = AppRun.top().getView().findViewById(zenlabex.vilo.im.R.id.album_layout);
        // The pager needs more than page pages before page can be shown.
        await(() -> album.albumPager.getAdapter() != null && album.albumPager.getAdapter().getCount() > page);
        album.albumPager.setCurrentItem(page);
        idle(2);
        // The pages are found by a tag that equals their index.
        RecyclerView grid = album.albumPager.findViewWithTag(page).findViewById(zenlabex.vilo.im.R.id.content_listView);
        await(() -> grid.getChildCount() > 0);
        waitASecond();
        grid.getChildAt(0).findViewById(zenlabex.vilo.im.R.id.video_cover_image).performClick();
        // A clip goes through the trim screen first, and its okay button moves on to the editor.
        if (page == 1) {
            await(() -> AppRun.top() instanceof CropVideoFragment && AppRun.top().isResumed());
            waitASecond();
            AppRun.top().getView().findViewById(zenlabex.vilo.im.R.id.okay_btn).performClick();
        }
        return opened(editor);
    }

    /** the editor's back arrow where the screen shows it: at its top left, drawn and not empty */
    public static View arrow(View root) {
        View back = root.findViewById(zenlabex.vilo.im.R.id.back);
        Rect shown = new Rect();
        Rect screen = new Rect();
        root.getGlobalVisibleRect(screen);
        // The arrow must be visible and sit exactly at the root's top-left corner on screen; the
        // message shows the arrow's rect on failure.
        assertTrue(shown.toString(), back.getGlobalVisibleRect(shown) && back.isShown() && shown.left == screen.left && shown.top == screen.top);
        return back;
    }

    /** the dialog that the editor puts up, once it is shown, saying the message */
    static Dialog dialog(int message) {
        // The latest dialog only counts once it is showing and has a message view; the message's
        // text is then checked.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(zenlabex.vilo.im.R.id.tv_dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView said = dialog.findViewById(zenlabex.vilo.im.R.id.tv_dialog_message);
        assertEquals(RuntimeEnvironment.getApplication().getString(message), said.getText().toString());
        return dialog;
    }

    /** Share or save, then Photo: the picture lands in DCIM/Zenlabex */
    static File savePhoto(View root) {
        root.findViewById(zenlabex.vilo.im.R.id.tv_picture_share_text).performClick();
        waitASecond();
        root.findViewById(zenlabex.vilo.im.R.id.save_pic).performClick();
        File album = new File(AppDirectoryHelper.getDcimAppPath());
        // Needs an empty DCIM/Zenlabex before the save. With a second file there, this wait times
        // out.
        await(() -> album.list() != null && album.list().length == 1 && album.listFiles()[0].length() > 0);
        return album.listFiles()[0];
    }

    /** Share or save, then Video: the MP4 that lands in DCIM/Camera, once whole, and its frame count */
    static long saveVideo(View root) {
        root.findViewById(zenlabex.vilo.im.R.id.save_video).performClick();
        File camera = new File(AppDirectoryHelper.getSystemCameraPath());
        // An array so the lambda can keep the count it read. The count is 0 while the file is
        // incomplete.
        long[] frames = {0};
        await(() -> camera.list() != null && camera.list().length == 1 && (frames[0] = videoFrames(camera.listFiles()[0])) > 0);
        assertTrue(camera.list()[0], camera.list()[0].endsWith("_video_zenlabex.mp4"));
        return frames[0];
    }

    /** the MP4's video frames (its track's samples, as a last frame may be short), 0 till the engine opens it whole */
    public static long videoFrames(File mp4) {
        YoYoAV av = new YoYoAV();
        // A non-zero result means the engine cannot open the file whole yet.
        if (av.initFileDeMuxer(mp4.getPath(), 1) != 0) {
            return 0;
        }
        // The engine's demuxer is closed again, and JCodec does the counting.
        av.deinitFileDeMuxer();
        try {
            return videoTrack(mp4).getTotalFrames();
        } catch (IOException e) {
            return 0;
        }
    }

    /** the MP4's video track as JCodec's demuxer reads it */
    static DemuxerTrackMeta videoTrack(File mp4) throws IOException {
        try (FileChannelWrapper in = NIOUtils.readableChannel(mp4)) {
            return MP4Demuxer.createMP4Demuxer(in).getVideoTrack().getMeta();
        }
    }

    /** the MP4's audio track as JCodec's demuxer reads it, or null without one */
    static DemuxerTrackMeta audioTrack(File mp4) throws IOException {
        try (FileChannelWrapper in = NIOUtils.readableChannel(mp4)) {
            List<DemuxerTrack> tracks = MP4Demuxer.createMP4Demuxer(in).getAudioTracks();
            return tracks.isEmpty() ? null : tracks.get(0).getMeta();
        }
    }

    /** the host hands each GPU view its surface, as a phone does once the view is drawn */
    public static void surfaces(View root) {
        for (TextureView view : find(root, TextureView.class, new ArrayList<>())) {
            // Each view is handed a new SurfaceTexture of 320x480.
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        }
    }

    static void idle(int halfSeconds) {
        for (int i = 0; i < halfSeconds; i++) {
            // Every step advances the looper by 500 ms and then sleeps 20 ms of real time so
            // background threads can run. For example, idle(4) is 2 s of looper time and about 80
            // ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            sleep(20);
        }
    }

    /** the camera opens under its album: a second after the last tap, a finger's tap on the dimmed camera above it takes the album down */
    public static void albumDown(View camera) {
        waitASecond();
        AppRun.tap(camera.findViewById(zenlabex.vilo.im.R.id.iv_alpha_button));
        idle(2);
    }

    /** the user waits between taps: the app's click gates count wall-clock time */
    public static void waitASecond() {
        idle(2);
        // 1100 ms of real time is more than the one-second click gate.
        sleep(1100);
    }

    /** runs the main looper until the condition holds, at most 90 s (the sky video's save alone takes about 25); background jobs run meanwhile */
    public static void await(BooleanSupplier condition) {
        // Real time, not looper time, so background work also gets the full 90 s.
        long end = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(30);
        }
        // The condition is checked once more, so one that comes true at the deadline still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the thread's interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }

    /** the strip's cell that shows the item (or the shop), the strip swiped to it */
    public static View cell(RecyclerView strip, int itemId) {
        FilterAdapter adapter = (FilterAdapter) strip.getAdapter();
        // Scrolls to every position that holds the item, since only cells on screen have views.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemAt(i).getItem_id() == itemId) {
                strip.smoothScrollToPosition(i);
                idle(2);
            }
        }
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            int position = strip.getChildAdapterPosition(child);
            // A child that is leaving the strip has position -1 and is skipped.
            if (position >= 0 && adapter.getItemAt(position).getItem_id() == itemId) {
                View item = child.findViewById(zenlabex.vilo.im.R.id.whole_layout);
                // Falls back to the cell itself when it has no whole_layout.
                return item != null ? item : child;
            }
        }
        throw new AssertionError("no cell for item " + itemId);
    }

    /** a finger drag along the bar to the given fraction of its width */
    static void drag(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // For example, width 200, padding 10 on each side and fraction 0.5 give x = 10 + 180 × 0.5
        // = 100.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        // Down just inside the bar's left edge, then move and up at x, 10 ms apart.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first and includes root itself; matches are added to out and out is returned.
     */
    static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** reads a field that the app keeps to itself */
    static Object field(Object owner, String name) {
        // Walks up from the owner's own class. The first class that declares the name wins, so a
        // subclass field hides a superclass field of the same name.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
