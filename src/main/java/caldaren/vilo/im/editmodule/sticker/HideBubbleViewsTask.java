/*
 * Hides all five control views of the bubble sticker: rotate handle, close and edit buttons, track
 * checkbox and start handle. It uses INVISIBLE so they keep their layout space, and any null view
 * is skipped.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.view.View;

class HideBubbleViewsTask implements Runnable {
    final ScenarioBubbleSticker sticker;

    HideBubbleViewsTask(ScenarioBubbleSticker sticker) {
        this.sticker = sticker;
    }

    @Override
    public void run() {
        if (sticker.rotateHandle != null) {
            sticker.rotateHandle.setVisibility(View.INVISIBLE);
        }
        if (sticker.closeButton != null) {
            sticker.closeButton.setVisibility(View.INVISIBLE);
        }
        if (sticker.editButton != null) {
            sticker.editButton.setVisibility(View.INVISIBLE);
        }
        if (sticker.trackCheckBox != null) {
            sticker.trackCheckBox.setVisibility(View.INVISIBLE);
        }
        if (sticker.startHandle != null) {
            sticker.startHandle.setVisibility(View.INVISIBLE);
        }
    }
}
