/*
 * Lifts the input area above the soft keyboard, shows the whole view only while the keyboard is
 * up, and forwards each change to the view's keyboard listener.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keyboard listener.
 */
class MuglifeKeyboardListener implements KeyboardHeightListener {

    final EditMuglifeWordView muglifeView;

    MuglifeKeyboardListener(EditMuglifeWordView muglifeView) {
        this.muglifeView = muglifeView;
    }

    @Override
    public void onKeyboardChanged(boolean shown, int keyboardHeight) {
        if (shown) {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) muglifeView.inputView.getLayoutParams();
            if (lp.bottomMargin != keyboardHeight) {
                // The margin is the base margin plus the keyboard height, e.g. 24 plus 800 gives
                // 824.
                lp.bottomMargin = muglifeView.baseBottomMargin + keyboardHeight;
                muglifeView.inputView.setLayoutParams(lp);
            }
            muglifeView.setVisibility(View.VISIBLE);
        } else {
            muglifeView.setVisibility(View.GONE);
        }
        if (muglifeView.keyboardListener != null) {
            muglifeView.keyboardListener.onKeyboardChanged(shown, keyboardHeight);
        }
    }
}
