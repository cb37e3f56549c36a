/*
 * After a save finishes, restarts the fragment's preview only when the fragment is resumed and not
 * already playing. With the record tab selected, only the play button is shown; otherwise playback
 * starts.
 */
package zenlabex.vilo.im.module.edit.muglife;

import android.view.View;

import zenlabex.vilo.im.module.edit.widget.SaveFinishListener;

class MuglifePlayListener implements SaveFinishListener {
    final EditMuglifeFragment fragment;

    MuglifePlayListener(EditMuglifeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSaveFinished() {
        if (fragment.imageContainer != null && !fragment.imageContainer.isPlaying() && fragment.resumed) {
            if (fragment.recordTab.isSelected()) {
                fragment.imageContainer.setPlayButtonVisibility(View.VISIBLE);
            } else {
                fragment.imageContainer.play();
            }
        }
    }
}
