/*
 * Holds the single StickerManager, created when this class first loads.
 */
package zenlabex.vilo.im.sticker;

class StickerManagerHolder {
    static final StickerManager instance = new StickerManager();
}
