/*
 * Receives keyboard show or hide changes with the covered height.
 */
package zenlabex.vilo.im.ui.edit.view;

/**
 * Keyboard height listener.
 */
public interface KeyboardHeightListener {

    void onKeyboardChanged(boolean shown, int keyboardHeight);
}
