/*
 * Receives the positive and negative button clicks of an UpdateVersionDialog, with the clicked
 * dialog passed in.
 */
package zenlabex.vilo.im.ui.camera.dialog;

public interface UpdateDialogListener {

    public void onPositiveClick(UpdateVersionDialog dialog);

    public void onNegativeClick(UpdateVersionDialog dialog);
}
