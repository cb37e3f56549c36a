package caldaren.vilo.im.gpuimagemodule.input;

import com.solreno.DispatchQueue;
import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.filter.Filter;
import com.solreno.geometry.ImageSize;
import com.vallaria.jni.avffmpeg.JniByteArray;

import java.nio.ByteBuffer;

/**
 * A source of raw frames (pixel data in memory): each frame is uploaded into a framebuffer on the
 * shared GL queue and handed to the targets with its time.
 */
public abstract class FrameInput extends Filter {
    protected ByteBuffer frameData;
    protected ImageSize frameSize = new ImageSize(0, 0);
    protected double frameTime;

    /**
     * Takes the frame and processes it at its time.
     */
    public void loadFrame(JniByteArray data, double time, ImageSize size) {
        updateData(data, size);
        processAtTime(time);
    }

    /**
     * Replaces the frame data without processing it.
     */
    public void updateData(JniByteArray data, ImageSize size) {
        // Null data clears the frame; a null size keeps the last size.
        frameData = data == null ? null : data.getDataPtr();
        if (size != null) {
            frameSize = new ImageSize(size);
        }
    }

    public void uploadBytes(byte[] data, ImageSize size) {
        // wrap shares the array, so changes to it before the upload show in the frame.
        frameData = data == null ? null : ByteBuffer.wrap(data);
        if (size != null) {
            frameSize = new ImageSize(size);
        }
    }

    public void processAtTime(double time) {
        frameTime = time;
        processCurrentFrame();
    }

    /**
     * Uploads the current data and hands the frame on; does nothing without data. The frame is
     * taken as it is now: a feeder may load the next ones before the queue gets to this one.
     */
    public void processCurrentFrame() {
        ByteBuffer data = frameData;
        ImageSize size = frameSize;
        double time = frameTime;
        DispatchQueue.runOnSharedQueueAsync(() -> {
            // Empty frames are dropped on the queue, so targets get nothing for them.
            if (data == null || size.isEmpty()) {
                return;
            }
            GPUImageContext.makeSharedDefaultCurrent();
            // Rewound because the same buffer can be uploaded again for a later call.
            data.position(0);
            Framebuffer framebuffer = upload(data, size);
            if (framebuffer == null) {
                return;
            }
            outputFramebuffer = framebuffer;
            handOutputToTargets(size, time, false);
        });
    }

    /**
     * Draws or copies the pixels into a framebuffer from the shared cache (locked once) and
     * returns it.
     */
    protected abstract Framebuffer upload(ByteBuffer data, ImageSize size);

    public void release() {
        destroy();
    }

    @Override
    public void destroy() {
        super.destroy();
        // With the data dropped, a later processCurrentFrame does nothing.
        frameData = null;
    }
}
