/*
 * Runnable that hides a word-card sticker's controls and skips any control that is null. The
 * handles, frame and check box become INVISIBLE, so they keep their layout space. The delete and
 * rotate icons are instead made fully transparent.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.view.View;

class HideViewsRunnable implements Runnable {
    final JJScenarioWordCardSticker sticker;

    HideViewsRunnable(JJScenarioWordCardSticker wordCardSticker) {
        this.sticker = wordCardSticker;
    }

    @Override
    public void run() {
        if (sticker.leftHandle != null) sticker.leftHandle.setVisibility(View.INVISIBLE);
        if (sticker.frameView != null) sticker.frameView.setVisibility(View.INVISIBLE);
        if (sticker.rightHandle != null) sticker.rightHandle.setVisibility(View.INVISIBLE);
        if (sticker.checkBox != null) sticker.checkBox.setVisibility(View.INVISIBLE);
        // Only deleteIcon is null-checked, so rotateIcon must be non-null whenever deleteIcon is.
        if (sticker.deleteIcon != null) {
            sticker.deleteIcon.setAlpha(0.0f);
            sticker.rotateIcon.setAlpha(0.0f);
        }

    }
}
