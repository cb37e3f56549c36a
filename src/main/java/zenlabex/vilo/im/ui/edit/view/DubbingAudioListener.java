/*
 * Bridges recorder callbacks to the dubbing view: amplitude values feed the wave view, and record
 * events either start conversion of the finished file or mark the view ready.
 */
package zenlabex.vilo.im.ui.edit.view;

import com.vallaria.common.audio.RecordCallback;

/**
 * Audio listener.
 */
class DubbingAudioListener implements RecordCallback {

    final EditDubbingView dubbingView;

    DubbingAudioListener(EditDubbingView dubbingView) {
        this.dubbingView = dubbingView;
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordData(double amplitude, short[] data, int size, Object targetPath) {
        // Only the amplitude is used; the raw sample buffer and size are ignored.
        dubbingView.waveView.updateAmplitude(amplitude);
    }

    @Override
    public void onRecordEvent(int code, String message, String targetPath) {
        // On RECORD_FINISHED the recording is converted with the selected template, falling back to
        // position 0.
        if (code == EditDubbingView.RECORD_FINISHED) {
            dubbingView.recordPath = targetPath;
            if (dubbingView.adapter.getSelectedItem() == null) {
                dubbingView.adapter.setSelectedPosition(0);
            }

            dubbingView.convertSound(dubbingView.adapter.getSelectedItem());
        } else if (code == 100) {
            // Event code 100 just sets ready, which the touch and click handlers require before
            // they react.
            dubbingView.ready = true;
        }
    }
}
