/*
 * Runnable that asks the layout's gesture listener to refresh stickers, but only if a long press
 * is still pending when it runs.
 */
package caldaren.vilo.im.editmodule.sticker;

class DelayedCheckRunnable implements Runnable {
    final StickerLayout layout;

    DelayedCheckRunnable(StickerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.longPressPending && layout.gestureListener != null) {
            layout.gestureListener.onStickerRefresh();
        }
    }
}
