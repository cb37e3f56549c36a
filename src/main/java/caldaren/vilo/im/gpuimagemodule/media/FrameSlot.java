/*
 * Holds one input frame for a merge: its bytes, their direct buffer, its size and its queue time.
 * Slots that never get a frame keep a null buffer and a zero size.
 */
package caldaren.vilo.im.gpuimagemodule.media;

import com.solreno.geometry.ImageSize;

import com.vallaria.jni.avffmpeg.JniByteArray;

import java.nio.ByteBuffer;

public class FrameSlot {

    // Owning reader
    final MergedVideoReader owner;

    public JniByteArray frame;
    public ByteBuffer buffer;
    ImageSize size;
    double time;

    public FrameSlot(MergedVideoReader owner) {
        this.owner = owner;
        frame = null;
        buffer = null;
        size = ImageSize.zero();
    }
}
