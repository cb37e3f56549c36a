/*
 * Holds regular and text stickers in two vectors, each paired with its own StickerRenderFilter.
 * release disables and frees every sticker, empties both vectors, and then hands the emptied
 * vectors to the render filters as their pending lists.
 */
package caldaren.vilo.im.gpuimagemodule.pipeline;

import caldaren.vilo.im.gpuimagemodule.sticker.StickerItem;
import caldaren.vilo.im.gpuimagemodule.sticker.StickerRenderFilter;

import java.util.Vector;

public class StickerReleaser {

    /**
     * Autoboxing 1 returns the cached Integer, so this object and textStickerLock are the same
     * instance and both synchronized blocks share one monitor.
     */
    private final Integer stickerLock = 1;

    private Vector<StickerItem> stickers = new Vector<> ();

    private final Integer textStickerLock = 1;

    private Vector<StickerItem> textStickers = new Vector<> ();

    public boolean isReleasing = false;

    public int maxStickerCount = 100000;

    public StickerRenderFilter stickerPool = new StickerRenderFilter ();

    public StickerRenderFilter textStickerPool = new StickerRenderFilter ();

    public StickerReleaser() {

    }

    private void releaseSticker(StickerItem item) {
        item.setEnabled (false);
        item.release ();
    }

    private void flushPools() {

        synchronized (stickerLock) {
            stickerPool.setPendingStickers (stickers);
        }

        synchronized (textStickerLock) {
            textStickerPool.setPendingStickers (textStickers);
            return;
        }
    }

    public void release() {

        synchronized (stickerLock) {
            for (StickerItem item : stickers) {
                releaseSticker (item);
            }
            stickers.removeAllElements ();
        }

        synchronized (textStickerLock) {
            for (StickerItem item : textStickers) {
                releaseSticker (item);
            }
            textStickers.removeAllElements ();
        }

        // This runs after both vectors are emptied, so the filters receive empty pending lists.
        flushPools ();

    }
}
