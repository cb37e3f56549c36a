package caldaren.vilo.im.gpuimagemodule.input;

/**
 * I420 frames followed by a full-size alpha plane.
 */
public class YuvaInput extends YuvInput {
    /**
     * Makes each frame carry an alpha plane after the I420 planes.
     */
    @Override
    protected boolean hasAlphaPlane() {
        return true;
    }
}
