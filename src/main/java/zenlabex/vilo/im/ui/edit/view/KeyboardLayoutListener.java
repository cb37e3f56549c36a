/*
 * On every global layout, measures how much screen the visible window frame leaves out and reports
 * keyboard show or hide transitions to its owner.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import caldaren.vilo.im.util.CaldaRenUtil;

/**
 * Keyboard layout listener.
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final KeyboardChangeView owner;

    KeyboardLayoutListener(KeyboardChangeView owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        owner.rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = CaldaRenUtil.getScreenHeight();
        // Example: a 1920 screen with a 1100 tall visible frame gives 820, above 640, so the
        // keyboard counts as shown.
        int keypadHeight = screenHeight - (r.bottom - r.top);
        // The keyboard counts as shown once it hides more than a third of the screen.
        boolean keyboardShown = keypadHeight > screenHeight / 3;
        // Without a listener the state is not updated, so the first change after one is set is
        // still reported.
        if (owner.keyboardListener != null && keyboardShown != owner.keyboardShown) {
            owner.keyboardListener.onKeyboardChanged(keyboardShown, keypadHeight);
            owner.keyboardShown = keyboardShown;
        }
    }
}
