package zenlabex.vilo.im.ui.edit.view.layout;

/**
 * Listener for the save options.
 *
 */
public interface SaveTypeListener {
    void onSaveToLocal();
    void onSaveGif();
    void onDelayedSave();
    void onSaveVideo();
}
