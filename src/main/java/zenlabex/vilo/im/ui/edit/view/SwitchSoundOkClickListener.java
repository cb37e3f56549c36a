/*
 * Reports an OK tap to the host listener only while no voice switch is running; during a switch
 * interactive is false and the tap is dropped.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.view.View;

/**
 * OK button listener.
 */
class SwitchSoundOkClickListener implements View.OnClickListener {

    final EditWordSwitchSoundView switchView;

    SwitchSoundOkClickListener(EditWordSwitchSoundView switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onClick(View view) {
        if (!switchView.interactive) {
            return;
        }
        if (switchView.listener != null) {
            switchView.listener.onOkClicked();
        }
    }
}
