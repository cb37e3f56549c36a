/*
 * After a save finishes, restarts playback of the fragment's image container, but only when the
 * container exists, is not already playing and the fragment is resumed.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import zenlabex.vilo.im.module.edit.widget.SaveFinishListener;

class MagicSkyPlaybackListener implements SaveFinishListener {
    final EditMagicSkyFragment fragment;

    MagicSkyPlaybackListener(EditMagicSkyFragment fragmentRef) {
        fragment = fragmentRef;
    }

    @Override
    public void onSaveFinished() {
        if (fragment.imageContainer == null || fragment.imageContainer.isPlaying()) {
            return;
        }
        if (fragment.resumed) {
            fragment.imageContainer.play();
        }
    }
}
