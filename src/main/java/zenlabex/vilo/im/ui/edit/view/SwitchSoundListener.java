/*
 * Host callbacks for a voice switch start, its result path, and OK or Cancel.
 */
package zenlabex.vilo.im.ui.edit.view;

/**
 * Listener.
 */
public interface SwitchSoundListener {

    void onSoundChangeStart();

    void onSoundSelected(String soundPath);

    void onOkClicked();

    void onCancelClicked();
}
