/*
 * Keeps the owning manager and its sticker group, both fetched once at construction, and exposes
 * no operations.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import caldaren.vilo.im.gpuimagemodule.pipeline.StickerReleaser;

public class LayerController {

    private StickerReleaser layers;
    private EditManager manager;

    LayerController(EditManager manager) {
        this.manager = manager;
        this.layers = manager.getLayerGroup();
    }
}
