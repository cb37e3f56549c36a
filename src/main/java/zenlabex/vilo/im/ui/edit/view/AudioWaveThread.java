/*
 * Polls the wave view on a timer: every sleepInterval it appends the current amplitude, cast to
 * short, to samples and requests a redraw unless paused, and it ends once running is false.
 */
package zenlabex.vilo.im.ui.edit.view;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Feeds amplitude samples to the sound wave view.
 */
class AudioWaveThread extends Thread {

    final AudioWaveView waveView;

    AudioWaveThread(AudioWaveView waveView) {
        this.waveView = waveView;
    }

    @Override
    public void run() {
        while (waveView.running) {
            try {
                Thread.sleep(waveView.sleepInterval);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop carries on until running turns false.
                ThrowableExtension.printStackTrace(e);
            }
            if (!waveView.paused) {
                waveView.samples.add((short) waveView.amplitude);
                waveView.postInvalidate();
            }
        }
    }
}
