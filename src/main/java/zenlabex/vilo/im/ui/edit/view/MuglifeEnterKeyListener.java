/*
 * Consumes every Enter key event, down and up alike, so the field gets no newline or submit from a
 * hardware Enter key.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter key listener.
 */
class MuglifeEnterKeyListener implements View.OnKeyListener {

    final EditMuglifeWordView muglifeView;

    MuglifeEnterKeyListener(EditMuglifeWordView muglifeView) {
        this.muglifeView = muglifeView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        // Ignore other hardware keys.
        return false;
    }
}
