/*
 * Single hook run after a sticker animation finishes, called by StickerAnimatorListener once an
 * animation ends normally.
 */
package caldaren.vilo.im.editmodule.sticker;

interface AnimationEndCallback {
    void onAnimationDone();
}
