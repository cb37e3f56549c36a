package zenlabex.vilo.im.logic.publish.qiniu;

import re.vilo.framework.ui.BaseApplication;

/**
 * Lazy holder: the JVM creates instance on first access through getInstance, once, under its
 * class-initialization lock.
 */
class UploadTaskManagerHolder {
    static final UploadTaskManager instance = new UploadTaskManager(BaseApplication.getAppContext(),
            "devx PublicUploadTaskManager                                                ");
}
