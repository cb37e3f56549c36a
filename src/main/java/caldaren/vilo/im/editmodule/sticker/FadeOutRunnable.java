package caldaren.vilo.im.editmodule.sticker;

/**
 * Runnable posted after a drag ends that makes both side handles of the owner's sticker fully
 * transparent.
 */
class FadeOutRunnable implements Runnable {
    final WordCardTouchListener owner;

    FadeOutRunnable(WordCardTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sticker.leftHandle.setAlpha(0.0f);
        owner.sticker.rightHandle.setAlpha(0.0f);
    }
}
