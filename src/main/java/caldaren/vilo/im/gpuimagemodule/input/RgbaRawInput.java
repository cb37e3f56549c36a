/*
 * Uploads RGBA byte frames into a texture and sends them to one target: the filter when it is set,
 * otherwise the settings filter if it can receive frames. Every setter calls rewire, which clears
 * all targets and adds that one, so any target added elsewhere is dropped on the next change.
 */
package caldaren.vilo.im.gpuimagemodule.input;

import android.opengl.GLES20;

import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.filter.Filter;
import com.solreno.geometry.ImageSize;
import com.vallaria.jni.avffmpeg.JniByteArray;

import java.nio.ByteBuffer;

/**
 * RGBA pixels in memory as a source. The frame goes to the filter when one is set, else to the
 * settings filter.
 */
public class RgbaRawInput extends FrameInput {
    private Filter settings;
    private com.solreno.FrameOutput filter;

    public RgbaRawInput() {
    }

    public RgbaRawInput(JniByteArray data, ImageSize size) {
        updateData(data, size);
    }

    public RgbaRawInput(byte[] data, ImageSize size) {
        uploadBytes(data, size);
    }

    @Override
    protected Framebuffer upload(ByteBuffer data, ImageSize size) {
        Framebuffer framebuffer = GPUImageContext.getSharedFramebufferCache().fetch(size, true);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, framebuffer.getTexture());
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, size.width, size.height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return framebuffer;
    }

    /**
     * Detaches every target before the input is wired anew.
     */
    public void prepare() {
        removeAllTargets();
    }

    /**
     * Drops the current pixels; the targets stay.
     */
    @Override
    public void reset() {
        frameData = null;
    }

    public void setSettings(Filter settings) {
        this.settings = settings;
        rewire();
    }

    public void setFilter(com.solreno.FrameOutput filter) {
        this.filter = filter;
        rewire();
    }

    /**
     * Only the filter is cleared; the settings stay and become the target again.
     */
    public void clearFilters() {
        filter = null;
        rewire();
    }

    private void rewire() {
        removeAllTargets();
        if (filter != null) {
            addTarget(filter);
        } else if (settings instanceof com.solreno.FrameOutput) {
            addTarget((com.solreno.FrameOutput) settings);
        }
    }
}
