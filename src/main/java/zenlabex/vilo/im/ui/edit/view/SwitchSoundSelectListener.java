/*
 * Receives the TTS manager's switch result and unlocks the list and buttons in both outcomes; only
 * success passes the new sound path to the host, while errors are dropped without notice.
 */
package zenlabex.vilo.im.ui.edit.view;

import caldaren.vilo.im.audio.ResultCallback;

/**
 * Listener.
 */
class SwitchSoundSelectListener implements ResultCallback {

    final EditWordSwitchSoundView switchView;

    SwitchSoundSelectListener(EditWordSwitchSoundView switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onSuccess(String soundPath) {
        switchView.layoutManager.setScrollEnabled(true);
        switchView.interactive = true;
        if (switchView.listener != null) {
            switchView.listener.onSoundSelected(soundPath);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        switchView.layoutManager.setScrollEnabled(true);
        switchView.interactive = true;
    }
}
