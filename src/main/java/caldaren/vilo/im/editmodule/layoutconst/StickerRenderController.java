/*
 * Keeps a reference to a JJScenarioWordCardSticker and a fixed tag; that sticker creates one in
 * its constructor.
 */
package caldaren.vilo.im.editmodule.layoutconst;

import caldaren.vilo.im.editmodule.sticker.JJScenarioWordCardSticker;

public class StickerRenderController {
    protected final String tag;
    private JJScenarioWordCardSticker sticker;

    public StickerRenderController(JJScenarioWordCardSticker _sticker) {
        this.tag = "RenderStickerController";
        this.sticker = _sticker;
    }
}
