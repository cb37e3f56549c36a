/*
 * Closes the location search when Back is released on the fragment's root view, and still lets
 * other handlers see the key event.
 */
package zenlabex.vilo.im.ui.location;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final LocationFragment fragment;

    BackKeyListener(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of the key is handled, so one press closes the search once rather than
        // on both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            fragment.dismissSearch();
        }
        // Returning false leaves the event unconsumed, so other handlers still receive Back.
        return false;
    }
}
