package zenlabex.vilo.im.module.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.Predicate;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.CaldaRenUtil;
import stubserver.ContentServer;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.config.scheduler.Scheduler;
import zenlabex.vilo.im.logic.thirdparty.weibo.WeiboActivity;
import zenlabex.vilo.im.module.edit.EditorHost;
import zenlabex.vilo.im.ui.share.SharePrefs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zenlabex.vilo.im.module.edit.EditorHost.await;

/**
 * Sharing from the save panel: "Share or Save", then a channel whose app is installed or "more". A
 * photo is saved, goes up with its cover to the stand-in upload host (the scheduler names Qiniu),
 * and reaches the channel; a video is saved and goes up with its filter picture and cover, and the
 * channel gets its short link; "more" opens the system chooser. A picture that the content check
 * rejects stops the upload, and the share, then each later one, is cancelled (ShareToS3Test: a file
 * server other than Qiniu). (Native graphics, so that the check decodes. The chooser gets the photo
 * through the FileProvider, checked in the class's first test: the app keeps its storage folder for
 * the process, while the sandbox gives each test a new one.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShareUploadTest {

    /**
     * the picture or the clip from the album in its editor, the channel's app installed, the
     * scheduler's start-up answer in, and the save panel open
     */
    static View editor(int albumPage, String app) throws Exception {
        // Album page 0 opens the picture in its editor, page 1 the clip.
        View root = EditorHost.fromAlbum(albumPage);
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        // The app is installed before the panel opens, so its cell is taken as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Until the scheduler's file URLs are in, an upload has no host.
        await(() -> !Scheduler.getInstance().getFileUrls().isEmpty());
        root.findViewById(R.id.tv_picture_share_text).performClick();
        // 500 ms lets the panel slide in.
        AppRun.run(500);
        return root;
    }

    /** the user scrolls the panel's share row to the channel's cell and taps it */
    static void share(View root, int type) throws InterruptedException {
        RecyclerView row = root.findViewById(R.id.more_third_party_content);
        // RecyclerView binds only the cells on screen, so the row is scrolled to each position
        // before its holder is looked up.
        for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
            row.scrollToPosition(i);
            AppRun.run(50);
            ShareViewHolder cell = (ShareViewHolder) row.findViewHolderForAdapterPosition(i);
            // A cell's channel is read from its click listener's share item.
            if (((ThirdPartyClickListener) shadowOf(cell.contentLayout).getOnClickListener()).shareItem.type == type) {
                Thread.sleep(1050); // a tap is taken at most once a second
                cell.contentLayout.performClick();
                return;
            }
        }
        // Reached only when no cell in the whole row has the type.
        fail("no share cell of type " + type);
    }

    /** the next activity that the app starts and that the test looks for */
    static Intent started(Predicate<Intent> wanted) throws InterruptedException {
        // The activity is taken once, at the call; later starts are read from that same activity.
        Activity activity = AppRun.top().getActivity();
        Intent[] found = {null};
        await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents that do not match are taken off the queue and dropped, so a later call
            // cannot see them.
            found[0] = next != null && wanted.test(next) ? next : found[0];
            return found[0] != null;
        });
        return found[0];
    }

    /** the file of the last upload on the stand-in servers, with the given suffix */
    static byte[] uploaded(String suffix) throws Exception {
        // Path UPLOADS/video/<device id>/<last_uploaded_vid><suffix>: for example, with id 7 and
        // "_mp_cover.jpg" it is video/<device id>/7_mp_cover.jpg. With no upload yet, the name
        // starts with 0.
        return Files.readAllBytes(new File(ContentServer.UPLOADS,
                "video/" + CaldaRenUtil.getDeviceId() + "/" + SharePrefs.getLong("last_uploaded_vid", 0L) + suffix).toPath());
    }

    static byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /**
     * Sorts first under NAME_ASCENDING ("photo…" < "rejected…" < "video…"), so the chooser's
     * FileProvider path is checked here, while the storage folder still fits the sandbox.
     */
    @Test
    public void photoGoesUpWithItsCoverToFacebookThenMore() throws Exception {
        View root = editor(0, "com.facebook.katana");
        share(root, 1);
        Intent facebook = started(i -> "com.facebook.katana".equals(i.getPackage()));
        assertEquals("image/*", facebook.getType());
        String name = FaceSession.getInstance().getLabel();
        // For a photo, the ".jpg" upload is the photo itself; for a video, it is the filter
        // picture.
        assertArrayEquals(bytes(MediaFileSystem.getFinalPicPath(name)), uploaded(".jpg"));
        assertArrayEquals(bytes(MediaFileSystem.getMpCoverPath(name)), uploaded("_mp_cover.jpg"));

        // Type 4 is "more", which opens the system chooser.
        share(root, 4);
        Intent chooser = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        String picture = send.getParcelableExtra(Intent.EXTRA_STREAM).toString();
        assertTrue(picture, picture.startsWith("content://zenlabex.fileprovider/") && picture.endsWith("/" + name + "/finalPic.jpg"));
    }

    @Test
    public void videoGoesUpWithItsCoverAndWeiboGetsItsShortLinkThenMore() throws Exception {
        View root = editor(1, "com.sina.weibo");
        share(root, 6);
        Intent weibo = started(i -> i.getComponent() != null && WeiboActivity.class.getName().equals(i.getComponent().getClassName()));
        // Weibo gets the short link of the uploaded video, not the file.
        assertTrue(weibo.getStringExtra("link_text"), weibo.getStringExtra("link_text").startsWith("http://www.sharehost.example/S"));
        String name = FaceSession.getInstance().getLabel();
        assertArrayEquals(bytes(MediaFileSystem.getFinalVideoPath(name)), uploaded(".mp4"));
        assertArrayEquals(bytes(MediaFileSystem.getFilterPicPath(name)), uploaded(".jpg"));
        assertArrayEquals(bytes(MediaFileSystem.getMpCoverPath(name)), uploaded("_mp_cover.jpg"));

        share(root, 4);
        Intent chooser = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
    }

    /** the saved video's filter picture no longer decodes when the user shares it */
    @Test
    public void rejectedPictureStopsTheUpload() throws Exception {
        View root = editor(1, "com.sina.weibo");
        // Saving first makes the cover and the filter picture exist before one of them is spoiled.
        root.findViewById(R.id.save_video).performClick();
        String name = FaceSession.getInstance().getLabel();
        View progress = root.findViewById(R.id.progress);
        await(() -> new File(MediaFileSystem.getMpCoverPath(name)).isFile() && progress.getVisibility() == View.GONE);
        // Overwrites the filter picture with bytes that do not decode, so the content check
        // rejects it.
        try (FileOutputStream out = new FileOutputStream(MediaFileSystem.getFilterPicPath(name))) {
            out.write("no picture".getBytes());
        }
        ShareController controller = ((ShareAdapter) ((RecyclerView) root.findViewById(R.id.more_third_party_content)).getAdapter()).controller;
        share(root, 6);
        // The flag is set at the tap, while the upload runs.
        assertTrue(controller.hasUploaded.get());
        // A rejected picture clears the flag once the progress has gone.
        await(() -> !controller.hasUploaded.get() && progress.getVisibility() == View.GONE);
        assertFalse(controller.hasUploadedFlag());
        // A later tap cancels at once: the flag stays clear, and within a second no activity is
        // started.
        share(root, 6);
        assertFalse(controller.hasUploaded.get());
        AppRun.run(1000);
        assertNull(shadowOf(AppRun.top().getActivity()).getNextStartedActivity());
    }
}
