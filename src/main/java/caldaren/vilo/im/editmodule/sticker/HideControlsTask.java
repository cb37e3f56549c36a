/*
 * Runnable that hides a common sticker's delete, rotate and edit icons and its tracking checkbox,
 * skipping any control that is null, so it can run whether or not each one was created.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.view.View;

class HideControlsTask implements Runnable {
    final ScenarioCommonSticker sticker;
    HideControlsTask(ScenarioCommonSticker sticker) { this.sticker = sticker; }

    @Override public void run() {
        if (sticker.deleteIcon != null) {
            sticker.deleteIcon.setVisibility(View.GONE);
        }
        if (sticker.rotateIcon != null) {
            sticker.rotateIcon.setVisibility(View.GONE);
        }
        if (sticker.editIcon != null) {
            sticker.editIcon.setVisibility(View.GONE);
        }
        if (sticker.trackCheckBox != null) {
            sticker.trackCheckBox.setVisibility(View.GONE);
        }
    }
}
