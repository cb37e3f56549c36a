package zenlabex.vilo.im.base.dialog;

/**
 * Callbacks for LoadingDialog button taps, each given the dialog.
 */
public interface LoadingDialogListener {
    public void onPositiveClick(LoadingDialog dialog);

    public void onNegativeClick(LoadingDialog dialog);
}
