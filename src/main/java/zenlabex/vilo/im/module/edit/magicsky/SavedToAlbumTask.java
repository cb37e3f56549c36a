/*
 * Runnable posted by GifExportCallback.onFinished; on the UI thread it marks the GIF saved and
 * finishes the panel's progress.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import zenlabex.vilo.im.R;

class SavedToAlbumTask implements Runnable {
    final GifExportCallback owner;

    SavedToAlbumTask(GifExportCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.saveShareView.setGifSaved(true);
        owner.fragment.saveShareView.finishProgress(R.string.Saved_to_album);
    }
}
