/*
 * One 100 ms recording tick. It advances the view's counter and progress ring and schedules the
 * next tick. At maxTicks it stops the recording the same way a long enough tap does.
 */
package zenlabex.vilo.im.module.edit.muglife;

import zenlabex.vilo.im.R;

class RecordTickRunnable implements Runnable {
    final MuglifeRecordView view;

    RecordTickRunnable(MuglifeRecordView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ++view.elapsedTicks;
        // Integer percentage: with maxTicks 150, tick 75 gives 50 and tick 150 gives 100.
        int progress = view.elapsedTicks * 100 / view.maxTicks;
        view.recordButton.setProgress(progress);
        if (view.elapsedTicks >= view.maxTicks) {
            view.elapsedTicks = view.maxTicks;
            view.recordButton.setProgress(0);
            view.recorder.stopRecord(true);
            view.recorder.finishRecord(103);
            view.recorder.pauseRecord();
            view.recordButton.setImageResource(R.drawable.icon_videocircular_normal);
            view.reportDubbingTime();
            view.elapsedTicks = 0;
            view.handler.cancel(view.tickRunnable);
        } else {
            view.handler.postDelayed(view.tickRunnable, 100L);
        }
    }
}
