package zenlabex.vilo.im.ui.edit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A tip over the editor; tapping it hands the dialog to the listener, which decides when it goes.
 */
public class EditTipDialog extends Dialog {

    protected final TextView tipView;
    private EditTipDialogListener listener;

    public EditTipDialog(Context context, int theme) {
        super(context, theme);
        tipView = new TextView(context);
        // With a listener set, a tap does not close the dialog; the listener must dismiss it.
        tipView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(EditTipDialog.this);
            } else {
                dismiss();
            }
        });
        setContentView(tipView);
    }

    /**
     * Null brings back closing on tap.
     */
    public void setDismissListener(EditTipDialogListener listener) {
        this.listener = listener;
    }
}
