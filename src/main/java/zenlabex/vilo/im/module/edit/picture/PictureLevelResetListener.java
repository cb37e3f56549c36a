/*
 * Mirrors PictureLevelListener for the shape level: each value replaces the BeautyManager shape
 * level that PicturePresenter.onPresenterReady seeded. While getVideoParam is invalid, the value
 * is dropped and no redraw happens.
 */
package zenlabex.vilo.im.module.edit.picture;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.module.edit.widget.ValueListener;

/**
 * Sets the shape level and redraws; removeBeautyListener registers it as the shape bar's
 * listener.
 */
class PictureLevelResetListener implements ValueListener {
    final EditPictureFragment fragment;

    PictureLevelResetListener(EditPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(int value) {
        if (CaldaRenUtil.isValid(((PicturePresenter) fragment.presenter).getVideoParam())) {
            ((PicturePresenter) fragment.presenter).getVideoParam().setShapeLevel(value);
            fragment.pictureContainer.refreshPreview();
        }
    }
}
