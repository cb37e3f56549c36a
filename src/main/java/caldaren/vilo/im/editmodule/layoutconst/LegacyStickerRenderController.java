/*
 * Stores a ScenarioSticker and a fixed tag, with an enabled flag that starts false and a public
 * StickerItem field that the constructor leaves null.
 */
package caldaren.vilo.im.editmodule.layoutconst;

import caldaren.vilo.im.editmodule.sticker.ScenarioSticker;
import caldaren.vilo.im.gpuimagemodule.sticker.StickerItem;

@Deprecated
public class LegacyStickerRenderController {
    public boolean enabled;
    protected final String tag;
    public StickerItem stickerItem;
    private ScenarioSticker sticker;

    public LegacyStickerRenderController(ScenarioSticker _sticker) {
        this.tag = "RenderStickerController";
        this.enabled = false;
        this.sticker = _sticker;
    }
}
