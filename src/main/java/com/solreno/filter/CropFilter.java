/*
 * Crops by drawing the input with texture coordinates squeezed into a normalized region and
 * reporting the region's pixel size as the output size. setCropRegion and setInputRotation rebuild
 * the coordinates, while setCropRegion and setInputSize rescale the size from the uncropped input
 * size kept aside. Each frame runs the render callback, draws with the crop coordinates, then
 * notifies the targets.
 */
package com.solreno.filter;

import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;

/**
 * Cuts a region (in normalized coordinates) out of the input; the output has the region's pixel
 * size.
 */
public class CropFilter extends TextureFilter {
    private CropRegion cropRegion = new CropRegion(0f, 0f, 1f, 1f);
    private ImageSize originalInputSize = new ImageSize(0, 0);
    private final float[] cropTextureCoordinates = new float[8];

    public CropFilter() {
        super();
        calculateCropTextureCoordinates();
    }

    public void setCropRegion(CropRegion region) {
        // A null or empty region falls back to the whole frame.
        if (region == null || region.isEmpty()) {
            region = new CropRegion(0f, 0f, 1f, 1f);
        }
        // Copies the region so later changes to the caller's object have no effect.
        cropRegion = new CropRegion(region);
        calculateCropTextureCoordinates();
        updateOutputSize();
    }

    public CropRegion getCropRegion() {
        return cropRegion;
    }

    @Override
    public void setInputRotation(GPUImageContext.GPUImageRotationMode newInputRotation, int textureIndex) {
        super.setInputRotation(newInputRotation, textureIndex);
        calculateCropTextureCoordinates();
    }

    @Override
    public void setInputSize(ImageSize newSize, int textureIndex) {
        super.setInputSize(newSize, textureIndex);
        if (newSize != null) {
            // Keeps the uncropped size so later region changes scale from it, not from an
            // already-cropped size.
            originalInputSize = new ImageSize(inputTextureSize);
            updateOutputSize();
        }
    }

    private void updateOutputSize() {
        // Until an input size arrives there is nothing to scale.
        if (originalInputSize.isZero()) {
            return;
        }
        // For example, 1280x720 with a region 0.5 wide and 0.25 high gives 640x180.
        inputTextureSize = new ImageSize(Math.round(originalInputSize.width * cropRegion.width),
                Math.round(originalInputSize.height * cropRegion.height));
    }

    /**
     * Maps the unit square onto the crop region, taking the input rotation into account.
     */
    private void calculateCropTextureCoordinates() {
        float minX = cropRegion.x;
        float minY = cropRegion.y;
        float maxX = cropRegion.x + cropRegion.width;
        float maxY = cropRegion.y + cropRegion.height;
        float[] base = textureCoordinatesForRotation(inputRotation);
        for (int i = 0; i < 4; i++) {
            // Each corner keeps its place from the rotated base coordinates: 0 becomes the
            // region's minimum and anything else its maximum, so a region at x 0.25 with width 0.5
            // maps 0 to 0.25 and 1 to 0.75.
            cropTextureCoordinates[i * 2] = base[i * 2] == 0f ? minX : maxX;
            cropTextureCoordinates[i * 2 + 1] = base[i * 2 + 1] == 0f ? minY : maxY;
        }
    }

    @Override
    public void newFrameReady(double frameTime, int textureIndex) {
        this.frameTime = frameTime;
        if (renderCallback != null) {
            renderCallback.onRender(this, frameTime);
        }
        // Uses the crop coordinates instead of the plain rotated ones, which is what limits
        // sampling to the region.
        onDraw(imageVertices, cropTextureCoordinates);
        informTargetsAboutNewFrame(frameTime);
    }
}
