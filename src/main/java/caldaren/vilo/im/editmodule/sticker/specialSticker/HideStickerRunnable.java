/*
 * Runnable that hides a special sticker's three corner handles and its extra handle, posted with a
 * delay from scheduleUpdate.
 */
package caldaren.vilo.im.editmodule.sticker.specialSticker;

import android.view.View;

class HideStickerRunnable implements Runnable {

    final ScenarioSpecialSticker sticker;

    HideStickerRunnable(ScenarioSpecialSticker sticker) {
        this.sticker = sticker;
    }

    @Override
    public void run() {
        sticker.handleTopLeft.setVisibility(View.GONE);
        sticker.handleTopRight.setVisibility(View.GONE);
        sticker.handleBottomRight.setVisibility(View.GONE);
        // extraHandle starts out null in the sticker.
        if (sticker.extraHandle != null) sticker.extraHandle.setVisibility(View.GONE);
    }
}
