/*
 * Caps the edit text at seven lines by removing one character after any edit that overflows.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text limitation.
 */
class LineLimitTextWatcher implements TextWatcher {

    final EditInputWordView inputView;

    LineLimitTextWatcher(EditInputWordView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (inputView.editText.getLineCount() > 7) {
            String text = editable.toString();
            int cursorStart = inputView.editText.getSelectionStart();
            int cursorEnd = inputView.editText.getSelectionEnd();
            // With a plain cursor inside the text, the character just before the cursor is
            // removed; e.g. cursor 5 in "abcdefg" gives "abcdfg".
            if (cursorStart == cursorEnd && cursorStart < text.length() && cursorStart >= 1) {
                text = text.substring(0, cursorStart - 1) + text.substring(cursorStart);
            } else {
                text = text.substring(0, editable.length() - 1);
            }
            // setText fires this watcher again, so removal repeats until seven lines or fewer
            // remain; the cursor then moves to the end.
            inputView.editText.setText(text);
            inputView.editText.setSelection(inputView.editText.getText().length());
        }
    }
}
