/*
 * Checks that a scheduler answer naming the US bucket moves uploads to server index 1, and that a
 * shared video still arrives whole. The scheduler file is set once before the app starts. The test
 * then reuses ShareUploadTest's helpers in order: editor opens the clip and its save panel, share
 * taps the channel's cell, started waits for the Weibo activity, and uploaded reads back the
 * stored file.
 */
package zenlabex.vilo.im.module.share;

import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import stubserver.ContentServer;
import zenlabex.vilo.im.config.UrlConfig;
import zenlabex.vilo.im.logic.thirdparty.weibo.WeiboActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static zenlabex.vilo.im.module.share.ShareUploadTest.bytes;
import static zenlabex.vilo.im.module.share.ShareUploadTest.editor;
import static zenlabex.vilo.im.module.share.ShareUploadTest.share;
import static zenlabex.vilo.im.module.share.ShareUploadTest.started;
import static zenlabex.vilo.im.module.share.ShareUploadTest.uploaded;

/**
 * Sharing where the scheduler names a file server other than Qiniu as the app starts: the upload backend
 * is that S3 bucket (index 1 for zenlabex-us), and a shared video goes up there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareToS3Test {

    /**
     * Runs once before the class's test, so the scheduler answer served while the app starts
     * already comes from this file.
     */
    @BeforeClass
    public static void schedulerNamesTheUsBucket() {
        ContentServer.schedulerFile = "ngs.media.example/scheduler-us.txt";
    }

    @Test
    public void videoUploadsToTheS3Bucket() throws Exception {
        View root = editor(1, "com.sina.weibo");
        // editor has already waited for the scheduler's file URLs, so the index is read after the
        // answer is in.
        assertEquals(1, UrlConfig.getUploadServerIndex());
        // Type 6 is the cell ShareUploadTest also taps for Weibo.
        share(root, 6);
        started(i -> i.getComponent() != null && WeiboActivity.class.getName().equals(i.getComponent().getClassName()));
        // The .mp4 on the upload server must match, byte for byte, the final video saved under the
        // session's label.
        assertArrayEquals(bytes(MediaFileSystem.getFinalVideoPath(FaceSession.getInstance().getLabel())), uploaded(".mp4"));
    }
}
