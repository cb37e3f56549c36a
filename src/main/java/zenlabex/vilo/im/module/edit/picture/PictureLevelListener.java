/*
 * Registered with setBeautyListener; each value becomes the video parameter's filter level,
 * replacing the BeautyManager white level that PicturePresenter.onPresenterReady set, and then the
 * preview is redrawn. Nothing happens while the video parameter is invalid.
 */
package zenlabex.vilo.im.module.edit.picture;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.module.edit.widget.ValueListener;

class PictureLevelListener implements ValueListener {
    final EditPictureFragment fragment;

    PictureLevelListener(EditPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(int value) {
        if (CaldaRenUtil.isValid(((PicturePresenter) fragment.presenter).getVideoParam())) {
            ((PicturePresenter) fragment.presenter).getVideoParam().setFilterLevel(value);
            fragment.pictureContainer.refreshPreview();
        }
    }
}
