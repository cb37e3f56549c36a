/*
 * Turns an output size and input width into a crop region for the host's crop pipeline. It also
 * sets beauty and shape levels on that pipeline's input filter and resets the pipeline on release.
 * The pipeline is taken once, at construction.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import caldaren.vilo.im.gpuimagemodule.pipeline.CropPipeline;
import caldaren.vilo.im.gpuimagemodule.pipeline.VideoSizeUtil;

import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;

/**
 * Thin wrapper forwarding crop, level and index settings to the host's crop pipeline.
 */
public class FilterController {
    private EditManager host;
    private CropPipeline renderer;

    FilterController(EditManager host) {
        this.host = host;
        this.renderer = host.getCropPipeline();
    }

    public void applyFilter(ImageSize size, int inputWidth) {
        // The crop region is derived from both the size and the input width, and the width is
        // passed along again with the region.
        CropRegion region = VideoSizeUtil.getEditTextureBufferCropRect(size, inputWidth);
        this.renderer.setCropSize(region, inputWidth);
    }

    public void setFilterLevel(int level) {
        this.renderer.inputFilter.setBeautyLevel(level);
    }

    public void setShapeLevel(int level) {
        this.renderer.inputFilter.setShapeLevel(level);
    }

    public void release() {
        // Only the pipeline is reset; the host reference stays.
        this.renderer.reset();
    }
}
