/*
 * Job queued by TakeNPaManager.stopAudioRecord so the synchronized stopAudioRecorder runs on a
 * JobExecutor thread.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

import re.vilo.framework.utils.ui.job.Job;

class StopAudioRecordJob extends Job {
    final TakeNPaManager manager;

    StopAudioRecordJob(TakeNPaManager manager) {
        this.manager = manager;
    }

    @Override
    protected void doWork() {
        this.manager.stopAudioRecorder();
    }
}
