/*
 * Runnable that makes a common sticker's delete, rotate and edit icons visible, skipping null
 * ones. The tracking checkbox is not forced visible; its visibility is left to
 * updateTrackVisibility with the sticker's item.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.view.View;

class ShowControlsTask implements Runnable {
    final ScenarioCommonSticker sticker;
    ShowControlsTask(ScenarioCommonSticker sticker) { this.sticker = sticker; }

    @Override public void run() {
        if (sticker.deleteIcon != null) {
            sticker.deleteIcon.setVisibility(View.VISIBLE);
        }
        if (sticker.rotateIcon != null) {
            sticker.rotateIcon.setVisibility(View.VISIBLE);
        }
        if (sticker.editIcon != null) {
            sticker.editIcon.setVisibility(View.VISIBLE);
        }
        if (sticker.trackCheckBox != null) {
            sticker.updateTrackVisibility(sticker.item);
        }
    }
}
