/*
 * Job queued by TakeNPaManager.startAudioRecord so the synchronized startAudioRecorder runs on a
 * JobExecutor thread.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

import re.vilo.framework.utils.ui.job.Job;

class StartAudioRecordJob extends Job {
    final TakeNPaManager manager;

    StartAudioRecordJob(TakeNPaManager manager) {
        this.manager = manager;
    }

    @Override
    protected void doWork() {
        this.manager.startAudioRecorder();
    }
}
