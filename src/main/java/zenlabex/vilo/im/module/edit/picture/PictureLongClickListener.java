/*
 * A long press makes the container's original visible; returning false leaves the press
 * unconsumed, so the framework may still deliver a click on release.
 */
package zenlabex.vilo.im.module.edit.picture;

import android.view.View;

class PictureLongClickListener implements View.OnLongClickListener {
    final EditPictureFragment fragment;

    PictureLongClickListener(EditPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.pictureContainer.setOriginalVisibility(View.VISIBLE);
        return false;
    }
}
