/*
 * Runs a search when the keyboard reports an action and the field holds valid text.
 */
package zenlabex.vilo.im.ui.location;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import caldaren.vilo.im.util.CaldaRenUtil;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final LocationFragment fragment;

    SearchEditorActionListener(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Six keyboard actions all count as submit, so the search runs whichever action key the
        // keyboard shows.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_PREVIOUS || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO) {
            if (CaldaRenUtil.isValid((Object) fragment.searchView.getText().toString())) {
                fragment.performSearch();
            }
        }
        // Returning false leaves the default keyboard handling in place even after a search.
        return false;
    }
}
