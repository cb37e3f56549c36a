/*
 * Marks the fragment's save-share view as GIF-saved and ends its progress with the saved-to-album
 * message.
 */
package zenlabex.vilo.im.module.edit.muglife;

import zenlabex.vilo.im.R;

class RecordSaveRunnable implements Runnable {
    final GifExportListener owner;

    RecordSaveRunnable(GifExportListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.fragment.saveShareView.setGifSaved(true);
        owner.fragment.saveShareView.finishProgress(R.string.Saved_to_album);
    }
}
