/*
 * Registered through addAdjustValueListener; each progress value becomes the effect holder's
 * opacity and the preview is redrawn, the same pair of calls onEditFinished makes with the item's
 * concentration. An invalid holder drops the value.
 */
package zenlabex.vilo.im.module.edit.picture;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.ui.edit.view.layout.ProgressCallback;

class PictureAdjustListener implements ProgressCallback {
    final EditPictureFragment fragment;

    PictureAdjustListener(EditPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(float progress) {
        if (CaldaRenUtil.isValid(((PicturePresenter) fragment.presenter).getEffectHolder())) {
            ((PicturePresenter) fragment.presenter).getEffectHolder().setOpacity(progress, false);
            fragment.pictureContainer.refreshPreview();
        }
    }
}
