/*
 * Holds the shared manager behind QiniuUploadManager.getInstance, created once when this class is
 * first initialized.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import re.vilo.framework.ui.BaseApplication;

class UploadManagerHolder {
    static final QiniuUploadManager instance = new QiniuUploadManager(BaseApplication.getAppContext(), "PublicUploadTaskManager_UploadFileToQiniuManagerWithStatistics");

    UploadManagerHolder() {
    }
}
