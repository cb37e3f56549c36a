/*
 * Posted when a drag on a checked word-card sticker ends; it makes the delete and rotate icons
 * fully transparent once the post runs.
 */
package caldaren.vilo.im.editmodule.sticker;

class HideFlashRunnable implements Runnable {
    final StickerTouchListener listener;

    HideFlashRunnable(StickerTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.sticker.deleteIcon.setAlpha(0);
        listener.sticker.rotateIcon.setAlpha(0);
    }
}
