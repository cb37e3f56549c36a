package zenlabex.vilo.im.ui.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import zenlabex.vilo.im.R;

/**
 * The word card text input: up to seven lines right above the soft keyboard, shown while the
 * keyboard is up. While disabled it ignores the keyboard.
 */
public class EditInputWordView extends KeyboardChangeView {
    EditText editText;
    /**
     * Read by the keyboard handling; toggled through setInputEnabled.
     */
    boolean enabled = true;
    /** hears the keyboard after this view has followed it **/
    KeyboardHeightListener keyboardListener;

    public EditInputWordView(Context context) {
        this(context, null);
    }

    public EditInputWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_edit_input_word, this);
        editText = (EditText) findViewById(R.id.input_word_edit);
        editText.addTextChangedListener(new LineLimitTextWatcher(this));
        // The own listener goes to the superclass directly. The override below only stores an
        // outside listener, so callers can never replace it.
        super.setKeyboardListener(new InputWordKeyboardListener(this));
    }

    /**
     * Outside listeners are kept here and do not reach the superclass.
     */
    @Override
    public void setKeyboardListener(KeyboardHeightListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void setInputEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
