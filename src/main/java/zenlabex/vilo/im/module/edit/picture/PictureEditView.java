/*
 * Callbacks PicturePresenter makes into its screen; EditPictureFragment implements them.
 */
package zenlabex.vilo.im.module.edit.picture;

public interface PictureEditView {
    void showMessage(String text);

    void showRiskyContentNote();

    void onEditFinished();

    void onRefreshRequested();

    void refreshPreview();
}
