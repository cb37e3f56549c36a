/*
 * Tracks a conversion job: onStart clears ready so touches and clicks are refused while it runs,
 * and onFinish stores the output path, sets ready again and reports the path to the host.
 */
package zenlabex.vilo.im.ui.edit.view;

import caldaren.vilo.im.audio.ConvertListener;

/**
 * Audio listener.
 */
class DubbingRecordListener implements ConvertListener {

    final EditDubbingView dubbingView;

    DubbingRecordListener(EditDubbingView dubbingView) {
        this.dubbingView = dubbingView;
    }

    @Override
    public void onStart() {
        if (dubbingView.ready) {
            dubbingView.ready = false;
        }
    }

    @Override
    public void onFinish(String wavPath, int result) {
        dubbingView.convertedPath = wavPath;
        dubbingView.ready = true;
        if (dubbingView.actionListener != null) {
            dubbingView.actionListener.onDubbingRecorded(dubbingView.convertedPath);
        }
    }
}
