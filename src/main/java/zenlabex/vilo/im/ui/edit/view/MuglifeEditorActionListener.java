/*
 * Consumes the IME next action by returning true, so default handling, such as moving focus to the
 * next field, does not run for it.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Editor listener.
 */
class MuglifeEditorActionListener implements TextView.OnEditorActionListener {

    final EditMuglifeWordView muglifeView;

    MuglifeEditorActionListener(EditMuglifeWordView muglifeView) {
        this.muglifeView = muglifeView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            return true;
        }
        // Ignore other soft input method actions.
        return false;
    }
}
