package caldaren.vilo.im.gpuimagemodule.input;

import caldaren.vilo.im.gpuimagemodule.media.FrameCountFilter;

import com.solreno.geometry.ImageSize;
import com.vallaria.jni.avffmpeg.JniByteArray;

/**
 * An I420 source that can be built on one frame and counts the frames it hands on.
 */
public class LegacyYuvInput extends YuvInput {
    public LegacyYuvInput() {
    }

    public LegacyYuvInput(JniByteArray data, ImageSize size) {
        // The data is only stored; nothing is drawn until a frame is processed.
        updateData(data, size);
    }

    /**
     * The counter gets every frame this input hands on.
     */
    public void setFrameCounter(FrameCountFilter frameCounter) {
        // The counter is an ordinary target, so it gets each frame handed on after it is added.
        addTarget(frameCounter);
    }
}
