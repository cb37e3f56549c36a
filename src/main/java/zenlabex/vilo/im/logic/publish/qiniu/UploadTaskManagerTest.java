/*
 * Job that runs a full publish on a separately constructed manager rather than the singleton,
 * using a fixed media name; prepare sets zone and media name, and begin starts the token and
 * upload flow.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import caldaren.vilo.im.takevideomodule.model.ShareVideoInfo;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.ui.job.Job;

final class UploadTaskManagerTest extends Job {
    @Override
    protected void doWork() {
        QiniuServerHelper qiniuServerHelper = new QiniuServerHelper();

        UploadTaskManager uploadTaskManager = new UploadTaskManager(BaseApplication.getAppContext(),
                "PublicQiniuUploadManager");
        ShareVideoInfo shareInfo = new ShareVideoInfo();
        shareInfo.setMediaName("2016_11_02_12_02_28_685");
        uploadTaskManager.prepare(shareInfo);
        uploadTaskManager.begin();
    }
}
