package zenlabex.vilo.im.base.dialog;

/**
 * Callbacks for GiveUpDialog button taps, each given the dialog.
 */
public interface GiveUpDialogListener {
    public void onPositiveClick(GiveUpDialog dialog);

    public void onNegativeClick(GiveUpDialog dialog);
}
