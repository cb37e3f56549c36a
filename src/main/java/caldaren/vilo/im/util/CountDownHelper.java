/*
 * Timer that ticks every 100 ms without doing anything, then calls hide on the given controller
 * once the given milliseconds run out. It starts only when start is called.
 */
package caldaren.vilo.im.util;

import android.os.CountDownTimer;

public class CountDownHelper extends CountDownTimer {
    final FloatingTipController floatingTipController;
    public CountDownHelper(FloatingTipController floatingTipController, int timeInMill) {
        super(timeInMill, 100);
        this.floatingTipController = floatingTipController;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        floatingTipController.hide();
    }
}
