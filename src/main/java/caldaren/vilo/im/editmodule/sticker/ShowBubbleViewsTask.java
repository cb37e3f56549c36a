/*
 * Makes the rotate handle and the close and edit buttons visible, skipping null views. The track
 * checkbox is shown only while StickerLayout.isSuppressed is false, and the start handle is left
 * as it is.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.view.View;

class ShowBubbleViewsTask implements Runnable {
    final ScenarioBubbleSticker sticker;

    ShowBubbleViewsTask(ScenarioBubbleSticker sticker) {
        this.sticker = sticker;
    }

    @Override
    public void run() {
        if (sticker.rotateHandle != null) {
            sticker.rotateHandle.setVisibility(View.VISIBLE);
        }
        if (sticker.closeButton != null) {
            sticker.closeButton.setVisibility(View.VISIBLE);
        }
        if (sticker.editButton != null) {
            sticker.editButton.setVisibility(View.VISIBLE);
        }
        if (sticker.trackCheckBox != null) {
            if (!StickerLayout.isSuppressed) {
                sticker.trackCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }
}
