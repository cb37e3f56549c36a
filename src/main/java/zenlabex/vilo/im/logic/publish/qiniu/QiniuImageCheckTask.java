/*
 * Job run after a region-0 image upload succeeds: it passes the remote URL and the local file to
 * ContentChecker.checkImage and reports the outcome to the task's manager as message codes.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import zenlabex.vilo.im.logic.publish.moderation.ContentChecker;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

class QiniuImageCheckTask extends Job {
    final String imageUrl;
    final QiniuUploadTask uploadTask;

    QiniuImageCheckTask(QiniuUploadTask uploadTask, String imageUrl) {
        this.uploadTask = uploadTask;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void doWork() {
        if (ContentChecker.checkImage(imageUrl, uploadTask.localFile)) {
            Logger.catchError("checkImageSync", Thread.currentThread().toString());
            // Code 9 makes the manager post a failed upload and reset.
            uploadTask.manager.sendMessage(9, uploadTask.fileType, 0);
        }
    }

    @Override
    protected void onSuccess() {
        uploadTask.manager.sendMessage(8, uploadTask.fileType, 0);
    }
}
