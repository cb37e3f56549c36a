package zenlabex.vilo.im.ui.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import zenlabex.vilo.im.R;

/**
 * The one-line word input of the mug life editor. It shows above the soft keyboard while the
 * keyboard is up and hides with it; Enter and the Next action do not leave the field.
 */
public class EditMuglifeWordView extends KeyboardChangeView {
    View inputView;
    EditText editText;
    int baseBottomMargin;
    /** hears the keyboard after this view has followed it **/
    KeyboardHeightListener keyboardListener;

    public EditMuglifeWordView(Context context) {
        this(context, null);
    }

    public EditMuglifeWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_edit_muglife_word, this);
        inputView = findViewById(R.id.muglife_word_input_layout);
        editText = (EditText) findViewById(R.id.muglife_word_edit);
        // Read once from the layout, before any keyboard change moves the input.
        baseBottomMargin = ((MarginLayoutParams) inputView.getLayoutParams()).bottomMargin;
        editText.setOnEditorActionListener(new MuglifeEditorActionListener(this));
        editText.setOnKeyListener(new MuglifeEnterKeyListener(this));
        findViewById(R.id.muglife_word_cancel).setOnClickListener(new MuglifeFirstClickListener(this));
        findViewById(R.id.muglife_word_ok).setOnClickListener(new MuglifeSecondClickListener(this));
        // Registered through super because the override below only stores outside listeners. A
        // caller cannot displace the listener that moves the input.
        super.setKeyboardListener(new MuglifeKeyboardListener(this));
    }

    /**
     * Callers get keyboardListener filled; the superclass keeps this view's own listener.
     */
    @Override
    public void setKeyboardListener(KeyboardHeightListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
