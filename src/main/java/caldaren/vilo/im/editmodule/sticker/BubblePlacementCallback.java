/*
 * Once an animation ends, shows the sticker's start handle and moves it to the x and y offsets
 * captured at construction, which are applied as view translations.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.view.View;

class BubblePlacementCallback implements AnimationEndCallback {
    final ScenarioBubbleSticker sticker;
    final int x;
    final int y;

    BubblePlacementCallback(ScenarioBubbleSticker sticker, int x, int y) {
        this.sticker = sticker;
        this.x = x;
        this.y = y;
    }

    @Override
    public void onAnimationDone() {
        sticker.startHandle.setVisibility(View.VISIBLE);
        sticker.startHandle.setTranslationX(x);
        sticker.startHandle.setTranslationY(y);
    }
}
