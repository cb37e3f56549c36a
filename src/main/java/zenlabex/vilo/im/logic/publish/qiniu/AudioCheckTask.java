/*
 * Runs audio moderation on an uploaded file's URL as a background Job; a failed check posts
 * MSG_AUDIO_RULE_ERROR to the owning manager from doWork, and onSuccess posts
 * MSG_UPLOAD_QINIU_FILE_SUCC only when the check passed.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import zenlabex.vilo.im.logic.publish.moderation.ContentChecker;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

class AudioCheckTask extends Job {
    final UploadFile owner;
    final String url;
    /**
     * Volatile so the value written in doWork is visible in onSuccess if the Job runs them on
     * different threads.
     */
    private volatile boolean passed;
    AudioCheckTask(UploadFile file, String url) {
        this.owner = file;
        this.url = url;
    }

    @Override
    protected void doWork() {
        boolean checkAudio = ContentChecker.checkAudio(this.url);
        passed = checkAudio;
        if (!checkAudio) {
            Logger.logDebug("devx 音频检测不通过");
            owner.owner.sendMessage(owner.owner.MSG_AUDIO_RULE_ERROR, owner.type, 0);
        }
    }

    @Override
    protected void onSuccess() {
        if (passed) {
            owner.owner.sendMessage(owner.owner.MSG_UPLOAD_QINIU_FILE_SUCC, owner.type, 0);
        }
    }
}
