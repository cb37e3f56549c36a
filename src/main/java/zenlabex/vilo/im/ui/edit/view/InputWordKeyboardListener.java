/*
 * Keeps the input view's edit text above the soft keyboard, shows the view only while the keyboard
 * is up, and passes each change on to the view's own keyboard listener.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keyboard listener.
 */
class InputWordKeyboardListener implements KeyboardHeightListener {

    final EditInputWordView inputView;

    InputWordKeyboardListener(EditInputWordView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void onKeyboardChanged(boolean shown, int keyboardHeight) {
        // A disabled input view ignores keyboard changes entirely, including forwarding.
        if (!inputView.enabled) {
            return;
        }
        if (shown) {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) inputView.editText.getLayoutParams();
            // Setting layout params triggers a relayout, so it is skipped when the margin already
            // equals the height.
            if (lp.bottomMargin != keyboardHeight) {
                lp.bottomMargin = keyboardHeight;
                inputView.editText.setLayoutParams(lp);
            }
            inputView.setVisibility(View.VISIBLE);
        } else {
            inputView.setVisibility(View.GONE);
        }
        if (inputView.keyboardListener != null) {
            inputView.keyboardListener.onKeyboardChanged(shown, keyboardHeight);
        }
    }
}
