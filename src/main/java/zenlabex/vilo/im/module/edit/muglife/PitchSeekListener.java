/*
 * Acts on the pitch seek bar only when the user lets go. If the position changed, the new position
 * is stored on the view, the tone is reported, and the recorded audio is converted again with the
 * manager's current template.
 */
package zenlabex.vilo.im.module.edit.muglife;

import android.widget.SeekBar;

class PitchSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MuglifeRecordView view;

    PitchSeekListener(MuglifeRecordView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (view.pitchProgress != seekBar.getProgress()) {
            view.pitchProgress = seekBar.getProgress();
            view.reportToneSize();
            view.processAndSave(view.soundTouchManager.getTemplate());
        }
    }
}
