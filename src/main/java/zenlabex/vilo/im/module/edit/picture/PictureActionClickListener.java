/*
 * Registered as the save panel's picture click listener; each click calls startExport on the
 * fragment's picture container.
 */
package zenlabex.vilo.im.module.edit.picture;

import android.view.View;

class PictureActionClickListener implements View.OnClickListener {
    final EditPictureFragment fragment;

    PictureActionClickListener(EditPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pictureContainer.startExport();
    }
}
