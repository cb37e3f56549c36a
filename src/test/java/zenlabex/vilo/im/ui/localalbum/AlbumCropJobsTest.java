package zenlabex.vilo.im.ui.localalbum;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.util.VideoThumbnailExtractor;
import com.vallaria.jni.avffmpeg.FileFormatDescriptor;
import com.vallaria.jni.avffmpeg.YoYoAV;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.module.edit.muglife.EditMuglifeFragment;
import zenlabex.vilo.im.module.edit.picture.EditPictureFragment;
import zenlabex.vilo.im.module.edit.video.EditVideoFragment;
import zenlabex.vilo.im.ui.camera.CameraScreen;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;
import zenlabex.vilo.im.ui.cropimage.fragment.CropImageFragment;
import zenlabex.vilo.im.ui.cropimage.view.CropImageTypePagerView;
import zenlabex.vilo.im.ui.cropvideo.fragment.CropVideoFragment;
import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;
import zenlabex.vilo.im.ui.localalbum.adapter.VideoGridAdapter;
import zenlabex.vilo.im.ui.localalbum.view.LocalAlbumView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenlabex.vilo.im.ui.camera.CameraScreen.await;
import static zenlabex.vilo.im.ui.camera.CameraScreen.idle;
import static zenlabex.vilo.im.ui.camera.CameraScreen.open;
import static zenlabex.vilo.im.ui.camera.CameraScreen.top;

/**
 * The camera screen's album and crop jobs and its "give me a photo", from home's packs opened by
 * taps (Movie, group 4: photo and video; Cat, group 24), with a photo and a video that the user
 * put in the phone's DCIM/Camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlbumCropJobsTest {
    private ActivityController<MainActivity> controller;
    private File photo;

    @Before
    public void startApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMediaStore.install();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        photo = new File(camera, "IMG_1.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, photo.getPath());
        image.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
        image.put(MediaStore.Images.Media.SIZE, photo.length());
        image.put(MediaStore.Images.Media.DATE_ADDED, 1000);
        image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        image.put(MediaStore.Images.Media.WIDTH, 400);
        image.put(MediaStore.Images.Media.HEIGHT, 300);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

        // A 12 s 64x48 clip at 10 frames a second.
        File video = new File(camera, "VID_1.mp4");
        AppRun.clip(video, 120, 2);
        ContentValues clip = new ContentValues();
        clip.put(MediaStore.Video.Media.DATA, video.getPath());
        clip.put(MediaStore.Video.Media.DURATION, 12000);
        clip.put(MediaStore.Video.Media.SIZE, video.length());
        clip.put(MediaStore.Video.Media.DATE_ADDED, 2000);
        clip.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "Camera");
        clip.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip);

        controller = CameraScreen.start();
    }

    @After
    public void leaveApp() throws Exception {
        CameraScreen.leave(controller);
    }

    /** the app's click gates count wall-clock time between taps */
    private static void pause() throws InterruptedException {
        idle(2);
        Thread.sleep(2100);
    }

    /** the album panel's page with the given position, once the album has loaded its folders */
    private RecyclerView albumPage(int position) throws InterruptedException {
        LocalAlbumView album = (LocalAlbumView) top().getView().findViewById(R.id.album_layout);
        assertTrue(await(() -> album.albumPager.getAdapter() != null && album.albumPager.getAdapter().getCount() > position));
        album.albumPager.setCurrentItem(position);
        idle(2);
        View page = album.albumPager.findViewWithTag(position);
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.content_listView);
        assertTrue(await(() -> grid.getChildCount() > 0));
        return grid;
    }

    /**
     * The panel lists the phone's photos and its Camera folder; a photo picked in a picture pack is
     * saved as the media and opens the picture editor with take_mode 1.
     */
    @Test
    public void albumListsFolderAndPhotoOpensEditor() throws Exception {
        open(4);
        LocalAlbumView album = (LocalAlbumView) top().getView().findViewById(R.id.album_layout);
        RecyclerView photos = albumPage(0);
        // Photos, videos, then the one folder.
        assertEquals(3, album.albumPager.getAdapter().getCount());
        assertEquals(1, photos.getAdapter().getItemCount());
        pause();
        photos.getChildAt(0).findViewById(R.id.video_cover_image).performClick();
        assertTrue(await(() -> top() instanceof EditPictureFragment));
        assertEquals(1, top().getArguments().getInt("take_mode"));
        Bitmap saved = BitmapFactory.decodeFile(FaceSession.getInstance().picturePath);
        // Fitted to 1024 with its sides' ratio kept.
        assertEquals(1024, saved.getWidth());
        assertEquals(768, saved.getHeight());
    }

    /**
     * A video picked in the album opens the crop screen; its timeline shows thumbnails decoded from
     * the video, and confirming writes the first 10 s into a new MP4 and opens the video editor.
     */
    @Test
    public void albumVideoIsCroppedIntoEditor() throws Exception {
        open(4);
        RecyclerView videos = albumPage(1);
        pause();
        videos.getChildAt(0).findViewById(R.id.video_cover_image).performClick();
        assertTrue(await(() -> top() instanceof CropVideoFragment));
        RecyclerView thumbs = (RecyclerView) top().getView().findViewById(R.id.thumb_layout);
        assertTrue(await(() -> firstThumb(thumbs) != null));
        Bitmap thumb = BitmapFactory.decodeFile(firstThumb(thumbs));
        assertTrue(thumb.getWidth() > 0);

        pause();
        top().getView().findViewById(R.id.okay_btn).performClick();
        assertTrue(await(() -> top() instanceof EditVideoFragment));
        assertEquals(2, top().getArguments().getInt("take_mode"));
        YoYoAV av = new YoYoAV();
        assertEquals(0, av.initFileDeMuxer(MediaFileSystem.getOriginVideoPath(FaceSession.getInstance().getLabel()), 1));
        FileFormatDescriptor format = av.getInputFileFormat();
        av.deinitFileDeMuxer();
        assertEquals(64, format.getWidth());
        assertEquals(10.0, format.getVideoDuration(), 0.25);
    }

    /**
     * A video cell rebound to a photo while the video's thumbnail is still on its way keeps
     * showing the photo.
     */
    @Test
    public void lateVideoThumbnailLeavesRecycledCellAlone() throws Exception {
        open(4);
        RecyclerView grid = albumPage(1);
        VideoGridAdapter adapter = (VideoGridAdapter) grid.getAdapter();
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
        adapter.onBindViewHolder(cell, 0);
        VideoItem picture = new VideoItem();
        picture.setViewType(3);
        picture.setPath(photo.getPath());
        adapter.setVideos(new ArrayList<>(Collections.singletonList(picture)));
        adapter.onBindViewHolder(cell, 0);
        // The extractor answers in order: once this request is answered, the cell's one has been.
        AtomicBoolean answered = new AtomicBoolean();
        VideoThumbnailExtractor.getInstance().requestThumbnail(new File(photo.getParentFile(), "VID_1.mp4").getPath(), 8, 8, true,
                path -> { answered.set(true); return 0; });
        assertTrue(await(answered::get));
        idle(1);
        Thread.sleep(1000);
        idle(2);
        ImageView cover = (ImageView) cell.itemView.findViewById(R.id.video_cover_image);
        // the photo's orange, not the video's grey first frame
        assertTrue(await(() -> cover.getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(4, 4)) > 180));
    }

    /** the timeline's first thumbnail file, once its cell shows it, or null */
    private static String firstThumb(RecyclerView thumbs) {
        RecyclerView.ViewHolder cell = thumbs.findViewHolderForAdapterPosition(1);
        android.widget.ImageView icon = cell == null ? null : (android.widget.ImageView) cell.itemView.findViewById(R.id.thumb_icon);
        boolean shown = icon != null && icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null;
        return shown ? MediaFileSystem.getCropThumbsDir() + "/0.jpg" : null;
    }

    /** the photo crop screen, opened as the app would (nothing in the app opens it) */
    private CropImageFragment openCrop() {
        CropImageFragment crop = new CropImageFragment();
        Bundle args = new Bundle();
        args.putString("extra_image_path", photo.getPath());
        crop.setArguments(args);
        NavigationManager.getInstance().showFragment(crop);
        idle(4);
        assertTrue(top() instanceof CropImageFragment);
        return crop;
    }

    /**
     * The photo turned once and kept whole reaches the face detector upright, fitted to 1024, and
     * the screen closes; with the square type chosen, the visible square is handed on.
     */
    @Test
    public void photoCropReturnsOriginalOrSquare() throws Exception {
        open(4);
        CropImageFragment crop = openCrop();
        pause();
        crop.getView().findViewById(R.id.cw_btn).performClick();
        crop.getView().findViewById(R.id.ok_icon).performClick();
        idle(4);
        Bitmap result = FaceSession.getInstance().getBitmap();
        assertEquals(768, result.getWidth());
        assertEquals(1024, result.getHeight());
        assertTrue(top() instanceof TakeZenlabexFragment);

        crop = openCrop();
        ((CropImageTypePagerView) crop.getView().findViewById(R.id.mode_layout)).setCurrentPosition(1);
        // The screen draws its frames while the type pager scrolls to the square type.
        for (int i = 0; i < 3; i++) {
            idle(1);
            crop.getView().draw(new android.graphics.Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        }
        pause();
        crop.getView().findViewById(R.id.ok_icon).performClick();
        idle(4);
        result = FaceSession.getInstance().getBitmap();
        assertEquals(result.getWidth(), result.getHeight());
        assertTrue(top() instanceof TakeZenlabexFragment);
    }

    /**
     * In a cat pack, "give me a photo" fetches the cat list from the server, shows a cat picture,
     * and "this one" sends it through cat-face detection into the muglife editor with its silent
     * tracks.
     */
    @Test
    public void catPhotoGoesToMuglife() throws Exception {
        open(24);
        pause();
        top().getView().findViewById(R.id.tv_giveme_photo).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(await(() -> new File(TietieFileSystem.getCatUrlsPath()).isFile()));
        android.widget.ImageView cat = (android.widget.ImageView) dialog.findViewById(R.id.iv_cat);
        assertTrue(await(() -> cat.getDrawable() != null));
        pause();
        dialog.findViewById(R.id.tv_is_it).performClick();
        assertTrue(await(() -> top() instanceof EditMuglifeFragment));
        String label = FaceSession.getInstance().getLabel();
        assertTrue(new File(MediaFileSystem.getFinalPicPath(label)).isFile());
        assertTrue(new File(MediaFileSystem.getOriginAudioPath(label)).length() > 44);
    }
}
