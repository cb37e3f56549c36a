/*
 * Runnable that makes a word-card sticker's handles and frame visible and skips any that are null.
 * The check box is shown only when StickerLayout.isSuppressed is false. That case also calls
 * AppConfig.isCatch, and its result is not used here.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.view.View;

import caldaren.vilo.im.storage.AppConfig;

class ShowViewsRunnable implements Runnable {
    final JJScenarioWordCardSticker sticker;

    ShowViewsRunnable(JJScenarioWordCardSticker sticker) {
        this.sticker = sticker;
    }

    @Override
    public void run() {
        if (sticker.leftHandle != null) {
            sticker.leftHandle.setVisibility(View.VISIBLE);
        }
        if (sticker.frameView != null) {
            sticker.frameView.setVisibility(View.VISIBLE);
        }
        if (sticker.rightHandle != null) {
            sticker.rightHandle.setVisibility(View.VISIBLE);
        }
        // Unlike the other controls, the check box also stays hidden while the layout is
        // suppressed.
        if (sticker.checkBox != null && !StickerLayout.isSuppressed) {
            sticker.checkBox.setVisibility(View.VISIBLE);
            AppConfig.isCatch();
        }
    }
}
