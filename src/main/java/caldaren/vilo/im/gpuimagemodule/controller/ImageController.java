/*
 * Thin front for the manager's bitmap pipeline. setBitmap loads pixels, applyBitmap inserts a face
 * filter built from a bitmap, and processCurrentFrame renders. applyBitmap needs a prior
 * setBitmap, because the pipeline's renderer is created there.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.pipeline.BitmapPipeline;

public class ImageController {

    private BitmapPipeline pipeline;
    private EditManager owner;

    ImageController(EditManager manager) {
        this.owner = manager;

        pipeline = manager.getBitmapPipeline();
    }

    public void setBitmap(Bitmap bitmap) {
        pipeline.load(bitmap);
    }

    public void processCurrentFrame() {
        if (pipeline != null) {
            pipeline.processCurrentFrame();
        }
    }

    public void applyBitmap(Bitmap bitmap) {
        if (pipeline != null) {
            pipeline.applyFilter(bitmap);
        }
    }
}
