/*
 * Receives the outcome of the music picker: either a chosen file path or a cancel.
 */
package zenlabex.vilo.im.ui.localmusic.fragment;

public interface SelectListener {
    void onMusicSelected(String musicPath);

    void onCancel();
}
