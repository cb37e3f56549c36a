/*
 * When the switch dialog is cancelled, re-runs the fragment's onResume to undo the manual onPause
 * made when the dialog opened.
 */
package zenlabex.vilo.im.ui.camera.fragment;

import zenlabex.vilo.im.ui.camera.dialog.SwitchListener;

class ResumeCallback implements SwitchListener {

    final TakeZenlabexFragment fragment;

    ResumeCallback(TakeZenlabexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        fragment.onResume();
    }
}
