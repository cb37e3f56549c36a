package zenlabex.vilo.im.ui.edit.dialog;

/**
 * Called when the user taps a tip dialog.
 */
public interface EditTipDialogListener {
    /**
     * The dialog stays open until this dismisses it.
     */
    void onClick(EditTipDialog dialog);
}
