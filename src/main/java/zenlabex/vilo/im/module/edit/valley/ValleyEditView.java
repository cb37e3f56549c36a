/*
 * Callbacks ValleyPresenter makes into its screen; EditValleyFragment implements them.
 */
package zenlabex.vilo.im.module.edit.valley;

public interface ValleyEditView {
    void showMessage(String text);
    void showRiskyContentNote();
    void onEditFinished();
    void refreshPreview();
}
