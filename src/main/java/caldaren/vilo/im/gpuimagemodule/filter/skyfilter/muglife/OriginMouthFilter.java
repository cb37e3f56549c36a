/*
 * Draws the first input across the whole output, then draws the loader's original mouth triangles
 * from the second input on top, using the loader's vertex and texture coordinate buffers. The
 * output size is set once at construction. Both inputs are unlocked after each draw, so they have
 * to be supplied anew for every frame.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import com.solreno.geometry.ImageSize;
import com.solreno.multiinput.TwoInputFilter;

/**
 * Gathers the original mouth: the warped face (first input) is drawn whole, then the mouth
 * triangles are taken from the untouched source frame (second input).
 */
public class OriginMouthFilter extends TwoInputFilter {
    private final CvMuglifeLoaderNative loader;
    private final ImageSize imageSize;

    public OriginMouthFilter(CvMuglifeLoaderNative loader, ImageSize imageSize, ImageSize sourceSize, byte[] imageBuffer, ImageSize outputSize) {
        super();
        this.loader = loader;
        this.imageSize = imageSize;
        setOutputSize(outputSize);
    }

    @Override
    public void onDraw(float[] cubeBuffer, float[] textureBuffer) {
        // With no first input nothing is drawn or unlocked, and a second frame that is already set
        // stays held.
        if (firstInputFramebuffer == null) {
            return;
        }
        if (!preventRendering) {
            activateOutput();
            drawFirstInput(cubeBuffer, textureBuffer);
            // The mouth pass is skipped when the second frame, the vertex buffer or a positive
            // triangle count is missing, so the output is the first input alone.
            if (secondFrame != null && loader.mOriginMouthVerticesBuffer != null && loader.mOrigindMouthTrianglesCount > 0) {
                drawTriangles(secondFrame, loader.mOriginMouthVerticesBuffer, loader.mOriginMouthTextureCoordinatesBuffer, loader.mOrigindMouthTrianglesCount);
            }
            // Lets a waiting image capture continue once the frame is drawn.
            if (usingNextFrameForImageCapture) {
                imageCaptureSemaphore.release();
            }
        }
        // Inputs are released even when rendering is prevented.
        firstInputFramebuffer.unlock();
        firstInputFramebuffer = null;
        if (secondFrame != null) {
            secondFrame.unlock();
            secondFrame = null;
        }
    }
}
