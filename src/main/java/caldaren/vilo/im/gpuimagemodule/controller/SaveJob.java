/*
 * Renders one frame of the current edit into the saver's Writer and saves it as a picture, all
 * inside one task on the shared queue. The chain output is switched to the writer, the logo is
 * shown at output size, extra 8 is set, and a frame is pushed from playback or from the bitmap
 * pipeline. The framebuffer is then read back with glReadPixels, turned into a bitmap, saved and
 * exported. Whether the save succeeds or fails, the logo is hidden afterwards, the bitmap preview
 * is re-rendered unless skipGallery is set, and the output is restored to the view captured at the
 * start.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.solreno.DispatchQueue;
import com.solreno.Framebuffer;
import com.solreno.outputs.GPUImageView;
import com.vallaria.common.util.BitmapUtil;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.ThumbnailUtil;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class SaveJob extends Job {
    final VideoSaver owner;

    SaveJob(VideoSaver videoSaver) {
        owner = videoSaver;
    }

    @Override
    protected void doWork() {
        // Captured before the output switch so the original preview target can be reattached at
        // the end.
        GPUImageView imageView = owner.manager.getView();

        owner.notifyProgress(10);

        DispatchQueue.runOnSharedQueueSync(() -> {
            try {
                owner.manager.bindTarget(owner.writer);

                owner.notifyProgress(20);

                owner.manager.getTailLayer().setLogoVisible(true);

                owner.manager.getTailLayer().updateLogoSize(owner.outputSize);

                // Extra 8 is true only while this save runs, and every filter bound through
                // bindConfig copies it each frame; it is cleared on success and on failure.
                owner.manager.putExtra(8, true);

                // skipGallery also selects the frame source: the playback's last frame when set,
                // or the bitmap pipeline's current frame otherwise.
                if (owner.skipGallery) {
                    owner.manager.getPlaybackController().pushLastFrame();
                } else {
                    owner.manager.getBitmapPipeline().processCurrentFrame();
                }

                Framebuffer frameBuffer = owner.writer.getFrameBuffer();

                // Checked before allocating width × height × 4 bytes, so a missing or empty buffer
                // fails through the catch block instead.
                if (frameBuffer == null || frameBuffer.getSize().width <= 0 || frameBuffer.getSize().height <= 0) {
                    throw new Exception("frameBuffer is not valid");
                }

                frameBuffer.bind();
                // 4 bytes per RGBA pixel. For example, 720 × 1280 needs 3,686,400 bytes.
                byte[] pixelBytes = new byte[frameBuffer.getSize().width * frameBuffer.getSize().height * 4];
                final ByteBuffer buffer = ByteBuffer.wrap(pixelBytes);
                buffer.order(ByteOrder.LITTLE_ENDIAN);

                GLES20.glReadPixels(0, 0, frameBuffer.getSize().width, frameBuffer.getSize().height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                ((Buffer) buffer).rewind();

                Bitmap outBmp = BitmapUtil.createBitmapFromArgb(pixelBytes, frameBuffer.getSize().width, frameBuffer.getSize().height);
                if (outBmp == null) {
                    throw new Exception("out bitmap is null");
                }

                owner.notifyProgress(60);

                re.vilo.framework.utils.BitmapUtil.saveToFile(outBmp, owner.outputPath);

                owner.notifyProgress(80);

                MediaFileSystem.exportPicture(owner.outputPath, true);

                if (!owner.skipGallery) {
                    final String path = MediaFileSystem.getMpCoverPath(FaceSession.getInstance().getLabel());
                    ThumbnailUtil.saveThumbnail(owner.outputPath, path);
                }

                owner.notifyProgress(90);

                owner.manager.putExtra(8, false);

                owner.notifyProgress(100);

                owner.succeed();
            } catch (Exception e) {
                Logger.catchException(logTag, e);

                owner.manager.putExtra(8, false);

                owner.fail(e.getMessage());
            }

            // Runs after both the success and the failure path, so the preview state is restored
            // either way.
            owner.manager.getTailLayer().setLogoVisible(false);

            if (!owner.skipGallery) {
                owner.manager.getBitmapPipeline().processCurrentFrame();
            }

            owner.manager.bindTarget(imageView);
        });
    }
}
