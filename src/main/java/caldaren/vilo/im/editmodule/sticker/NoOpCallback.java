/*
 * Animation end callback that does nothing, for animations that need no follow-up.
 */
package caldaren.vilo.im.editmodule.sticker;

class NoOpCallback implements AnimationEndCallback {
    final ScenarioSticker sticker;
    NoOpCallback(ScenarioSticker sticker) { this.sticker = sticker; }
    @Override public void onAnimationDone() {}
}
