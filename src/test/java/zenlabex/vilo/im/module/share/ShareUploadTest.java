package zenlabex.vilo.im.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.solreno.geometry.ImageSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.CaldaRenUtil;
import stubserver.ContentServer;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.config.UrlConfig;
import zenlabex.vilo.im.config.scheduler.Scheduler;
import zenlabex.vilo.im.config.scheduler.SchedulerBase;
import zenlabex.vilo.im.logic.thirdparty.weibo.WeiboActivity;
import zenlabex.vilo.im.ui.share.SharePrefs;
import zenlabex.vilo.im.ui.share.model.ShareTarget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * J30 through the share controller of a saved video (the scheduler names Qiniu): the files reach
 * the stand-in upload host under the token that the packet server gives, progress reaches 100 and
 * the share goes on with a short link; a picture that the content check rejects stops the upload
 * in its error state, and the share, then each later one, is cancelled; with a file server other
 * than Qiniu the files go to the stand-in S3. (Native graphics, so that the check decodes.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareUploadTest {

    static class Panel implements ShareListener {
        final List<Integer> progress = new ArrayList<>();
        int cancels;

        public void onUploadFinished() {
        }

        public void onUploadFailed() {
        }

        public void onCancel() {
            cancels++;
        }

        public void onProgressUpdate(int value) {
            progress.add(value);
        }

        public void onShareNotReady(int shareType) {
        }

        public void onShareItemsLoaded(ArrayList<ShareTarget> shareTargets) {
        }
    }

    /** past Qiniu's 512 KB form threshold, so the video goes up in chunks, the pictures as forms */
    private static final byte[] VIDEO = new byte[600 * 1024];

    private MainActivity activity;
    private final Panel panel = new Panel();

    /**
     * the app started, the scheduler answered (or, given file servers, its answer saved by an
     * earlier start), and a saved video with its pictures
     */
    private ShareController savedVideo(boolean picture, String savedFileServers) throws Exception {
        activity = AppRun.start().get();
        if (savedFileServers != null) {
            SchedulerBase.putString("file_urls", savedFileServers);
        } else {
            // the app's start-up call, whose first try found no network before the host came
            // online, and so armed no retry
            Scheduler.getInstance().start();
        }
        for (int i = 0; i < 100 && Scheduler.getInstance().getFileUrls().isEmpty(); i++) {
            AppRun.run(100);
        }
        String name = MediaFileSystem.createTimestampName();
        new Random(7).nextBytes(VIDEO);
        Files.write(new File(MediaFileSystem.getFinalVideoPath(name)).toPath(), VIDEO);
        try (FileOutputStream out = new FileOutputStream(MediaFileSystem.getFilterPicPath(name))) {
            if (picture) {
                Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write("no picture".getBytes());
            }
        }
        Files.copy(new File(MediaFileSystem.getFilterPicPath(name)).toPath(), new File(MediaFileSystem.getMpCoverPath(name)).toPath());
        ShareController controller = new ShareController(panel);
        controller.setLocalShare(true);
        controller.setHasVideo(true);
        controller.setMediaName(name);
        controller.setFilter(new ImageSize(720, 1280));
        return controller;
    }

    @Test
    public void videoUploadsAndSharesAShortLink() throws Exception {
        ShareController controller = savedVideo(true, null);
        controller.share(6);
        Intent weibo = null;
        for (int i = 0; i < 200 && weibo == null; i++) {
            AppRun.run(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            weibo = next != null && next.getComponent() != null ? next : null; // not the start's permission request
        }
        assertEquals(100, (int) panel.progress.get(panel.progress.size() - 1));
        assertTrue(controller.hasUploadedFlag());
        File video = new File(ContentServer.UPLOADS,
                "video/" + CaldaRenUtil.getDeviceId() + "/" + SharePrefs.getLong("last_uploaded_vid", 0L) + ".mp4");
        assertArrayEquals(VIDEO, Files.readAllBytes(video.toPath()));
        assertEquals(WeiboActivity.class.getName(), weibo.getComponent().getClassName());
        assertTrue(weibo.getStringExtra("link_text"), weibo.getStringExtra("link_text").startsWith("http://www.sharehost.example/S"));
    }

    /**
     * a file server other than Qiniu: the files go to the S3 bucket of that name. (The scheduler
     * and the preferences outlive a test in this sandbox; JUnit's fixed order runs this test before
     * the scheduler first answers, and the first assert tells if it no longer does.)
     */
    @Test
    public void videoUploadsToS3() throws Exception {
        ShareController controller = savedVideo(true, "zenlabex-us");
        assertEquals(1, UrlConfig.getNetworkType());
        controller.share(6);
        SchedulerBase.putString("file_urls", ""); // read; not left to the tests after
        for (int i = 0; i < 200 && !controller.hasUploadedFlag(); i++) {
            AppRun.run(100);
        }
        assertEquals(100, (int) panel.progress.get(panel.progress.size() - 1));
        File video = new File(ContentServer.UPLOADS,
                "video/" + CaldaRenUtil.getDeviceId() + "/" + SharePrefs.getLong("last_uploaded_vid", 0L) + ".mp4");
        assertArrayEquals(VIDEO, Files.readAllBytes(video.toPath()));
    }

    @Test
    public void rejectedPictureStopsTheUpload() throws Exception {
        ShareController controller = savedVideo(false, null);
        controller.share(6);
        for (int i = 0; i < 200 && panel.cancels == 0; i++) {
            AppRun.run(100);
        }
        assertEquals(1, panel.cancels);
        assertFalse(controller.hasUploadedFlag());
        assertFalse(panel.progress.contains(100));
        controller.share(6);
        assertEquals(2, panel.cancels);
    }
}
