/*
 * Runs image moderation on an uploaded image's URL and local path as a background Job; a true
 * result from checkImage is handled as a rule violation and posts MSG_IMAGE_RULE_ERROR, while
 * onSuccess posts MSG_UPLOAD_QINIU_FILE_SUCC without reading that result.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import zenlabex.vilo.im.logic.publish.moderation.ContentChecker;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

class ImageCheckTask extends Job {
    final UploadFile owner;
    final String url;
    ImageCheckTask(UploadFile file, String url) {
        this.owner = file;
        this.url = url;
    }

    @Override
    protected void doWork() {
        boolean checkImage = ContentChecker.checkImage(this.url, this.owner.filePath);
        if (checkImage) {
            Logger.catchError("checkImageSync", Thread.currentThread().toString());
            Logger.logDebug("devx 图片检测不通过");
            owner.owner.sendMessage(owner.owner.MSG_IMAGE_RULE_ERROR, owner.type, 0);
        }
    }

    @Override
    protected void onSuccess() {
        owner.owner.sendMessage(owner.owner.MSG_UPLOAD_QINIU_FILE_SUCC, owner.type, 0);
    }
}
