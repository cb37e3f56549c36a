/*
 * Composes three layers in one output pass: the first input across the whole output, the second
 * input scaled into the minimal eye rect, and the third input through the loader's refined mouth
 * triangles. The eye rect and the face size come from setMinEyeRect or setImageSize. Each layer
 * after the first is skipped when what it needs is missing, and all inputs are unlocked after the
 * draw.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;
import com.solreno.multiinput.ThreeInputFilter;

/**
 * Puts the face together: the posed face (input 0) is drawn whole, the eye result (input 1) into
 * the minimal eye rect, and the blended mouth (input 2) through the refined mouth triangles.
 */
public class RefinedMouthFilter extends ThreeInputFilter {
    private final CvMuglifeLoaderNative loader;
    private CropRegion minEyeRect;
    private ImageSize imageSize;

    public RefinedMouthFilter(CvMuglifeLoaderNative loader) {
        super();
        this.loader = loader;
    }

    /**
     * The rect is in pixels of a face image of the given size.
     */
    public void setMinEyeRect(CropRegion rect, ImageSize size) {
        // A null rect turns the eye layer off; a null size keeps the earlier size.
        minEyeRect = rect == null ? null : new CropRegion(rect);
        if (size != null) {
            imageSize = new ImageSize(size);
        }
    }

    public void setImageSize(ImageSize size) {
        // Unlike setMinEyeRect, a null size here clears the stored size, which also turns the eye
        // layer off.
        imageSize = size == null ? null : new ImageSize(size);
    }

    @Override
    public void onDraw(float[] cubeBuffer, float[] textureBuffer) {
        if (firstInputFramebuffer == null) {
            return;
        }
        if (!preventRendering) {
            activateOutput();
            drawFirstInput(cubeBuffer, textureBuffer);
            // The eye layer needs a second frame, a non-empty rect and a non-empty face size.
            if (secondFrame != null && minEyeRect != null && !minEyeRect.isEmpty() && imageSize != null && !imageSize.isEmpty()) {
                // Pixels map to clip space as x*2/width-1; for a 400-pixel-wide face, a rect at
                // x=100 with width 200 gives left -0.5 and right 0.5.
                float left = minEyeRect.x * 2 / imageSize.width - 1f;
                float top = minEyeRect.y * 2 / imageSize.height - 1f;
                float right = (minEyeRect.x + minEyeRect.width) * 2 / imageSize.width - 1f;
                float bottom = (minEyeRect.y + minEyeRect.height) * 2 / imageSize.height - 1f;
                // Corners are listed top-left, top-right, bottom-left, bottom-right, and the
                // second input is sampled whole without rotation.
                drawQuad(secondFrame, new float[]{left, top, right, top, left, bottom, right, bottom},
                        TextureFilter.textureCoordinatesForRotation(GPUImageContext.GPUImageRotationMode.kGPUImageNoRotation));
            }
            // The mouth layer is drawn after the eye layer, so it sits on top of it where they
            // overlap.
            if (thirdFrame != null && loader.mRefinedMouthVerticesBuffer != null && loader.mRefinedMouthTrianglesCount > 0) {
                drawTriangles(thirdFrame, loader.mRefinedMouthVerticesBuffer, loader.mRefinedMouthTextureCoordinatesBuffer, loader.mRefinedMouthTrianglesCount);
            }
            if (usingNextFrameForImageCapture) {
                imageCaptureSemaphore.release();
            }
        }
        // Frames are unlocked even when rendering is prevented; only the early return above leaves
        // the second and third frames held.
        firstInputFramebuffer.unlock();
        firstInputFramebuffer = null;
        if (secondFrame != null) {
            secondFrame.unlock();
            secondFrame = null;
        }
        if (thirdFrame != null) {
            thirdFrame.unlock();
            thirdFrame = null;
        }
    }
}
