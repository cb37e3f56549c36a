/*
 * Passes each frame through while holding a locked reference to the latest one, so that frame can
 * be sent to the targets again without new input. A framebuffer that needs a copy is first redrawn
 * into one fetched from the shared cache; otherwise the input itself is kept. The previous backup
 * is unlocked whenever a new one is stored, so at most one is held. resendBackup replays the
 * stored frame, with its original time, on the shared queue.
 */
package caldaren.vilo.im.gpuimagemodule.filter.blend;

import android.opengl.GLES20;

import com.solreno.DispatchQueue;
import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.util.Filter;

import re.vilo.framework.logging.Logger;

public class FrameBackupFilter extends TextureFilter {

    private final String logTag = getClass().getSimpleName();
    /**
     * Time of the last frame, reused as the timestamp when the backup is resent.
     */
    private double frameTime;
    private int frameIndex;
    private Framebuffer backupBuffer = null;

    @Override
    public void newFrameReady(double time, int force) {
        frameTime = time;
        frameIndex = force;

        super.newFrameReady(time, force);
    }

    @Override
    public void onDraw(float[] cubeBuffer, float[] textureBuffer) {

        if (preventRendering) {
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            return;
        }

        // Releases the lock taken on the previous frame before replacing it.
        if (backupBuffer != null) {
            backupBuffer.unlock();
        }
        // copy the input into an own framebuffer so it can be kept as backup
        if (firstInputFramebuffer.needsCopy()) {
            outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);
            outputFramebuffer.activate();
            if (usingNextFrameForImageCapture) {
                outputFramebuffer.lock();
            }
            GLES20.glClearColor(backgroundColorRed, backgroundColorGreen, backgroundColorBlue, backgroundColorAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLES20.glActiveTexture(33986);
            GLES20.glBindTexture(3553, firstInputFramebuffer.getTexture());
            GLES20.glUniform1i(filterInputTextureUniform, 2);

            vertexBuffer = Filter.fillBuffer(vertexBuffer, cubeBuffer);
            GLES20.glVertexAttribPointer(filterPositionAttribute, 2, 5126, false, 0, vertexBuffer);
            textureCoordinateBuffer = Filter.fillBuffer(textureCoordinateBuffer, textureBuffer);
            GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, 5126, false, 0, textureCoordinateBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;

            // Extra lock held for the backup, released on the next frame or in onDestroy.
            backupBuffer = outputFramebuffer;
            backupBuffer.lock();
        } else {
            // The input can be kept directly: it serves as both output and backup, with one extra
            // lock for the backup.
            backupBuffer = firstInputFramebuffer;
            outputFramebuffer = firstInputFramebuffer;
            backupBuffer.lock();
            firstInputFramebuffer = null;
        }

        if (usingNextFrameForImageCapture) {
            imageCaptureSemaphore.release();
        }
    }

    // sends the backed-up frame to the targets again
    public void resendBackup() {
        DispatchQueue.runOnSharedQueueAsync(() -> {
            if (backupBuffer == null) return;
            // Each resend adds a lock for the output, so the backup's own lock stays held while
            // the targets use it.
            outputFramebuffer = backupBuffer;
            outputFramebuffer.lock();
            // A time above 600 is only logged, and the frame is still resent.
            if (frameTime > 600) {
                Logger.catchError(logTag, "GPUImageBackupFilter error, mBackupTime > 600 ");
            }
            super.informTargetsAboutNewFrame(frameTime);
        });
    }

    @Override
    public void onDestroy() {
        // Drops the held lock and clears the reference, so a later resend finds nothing to send.
        if (backupBuffer != null) {
            backupBuffer.unlock();
        }
        backupBuffer = null;
    }


}
