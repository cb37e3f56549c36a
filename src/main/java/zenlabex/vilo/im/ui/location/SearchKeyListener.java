/*
 * Runs a search when a hardware Enter key is pressed while the search field has focus.
 */
package zenlabex.vilo.im.ui.location;

import android.view.KeyEvent;
import android.view.View;

import caldaren.vilo.im.util.CaldaRenUtil;

class SearchKeyListener implements View.OnKeyListener {
    final LocationFragment fragment;

    SearchKeyListener(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (CaldaRenUtil.isValid((Object) fragment.searchView.getText().toString())) {
                fragment.performSearch();
            }
            // Enter down is consumed even when the text is empty; Enter up returns false below.
            return true;
        }
        return false;
    }
}
