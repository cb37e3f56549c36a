package zenlabex.vilo.im.module.edit.picture;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.ui.edit.view.layout.ProgressCallback;

/**
 * Sets the adjust value without a redraw here; removeAdjustValueListener registers it as the
 * slider's adjust listener.
 */
class PictureSliderListener implements ProgressCallback {
    final EditPictureFragment fragment;

    PictureSliderListener(EditPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(float progress) {
        if (CaldaRenUtil.isValid(((PicturePresenter) fragment.presenter).getEffectHolder())) {
            ((PicturePresenter) fragment.presenter).getEffectHolder().setBlendAmount(progress, true);
        }
    }
}
