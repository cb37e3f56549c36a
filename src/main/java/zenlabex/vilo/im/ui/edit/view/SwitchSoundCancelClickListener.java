/*
 * Reports a Cancel tap to the switch view's listener unless a voice switch is in progress, when
 * interactive is false and the tap is ignored.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.view.View;

/**
 * Cancel button listener.
 */
class SwitchSoundCancelClickListener implements View.OnClickListener {

    final EditWordSwitchSoundView switchView;

    SwitchSoundCancelClickListener(EditWordSwitchSoundView switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onClick(View view) {
        if (!switchView.interactive) {
            return;
        }
        if (switchView.listener != null) {
            switchView.listener.onCancelClicked();
        }
    }
}
