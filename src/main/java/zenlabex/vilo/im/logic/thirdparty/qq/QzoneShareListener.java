/*
 * Handles the SDK result of a Qzone share or publish. Success ends the "Qzone" event and shows a
 * success notice, and an error shows a failure notice. Every outcome, including cancel, then calls
 * finishQQActivity.
 */
package zenlabex.vilo.im.logic.thirdparty.qq;

import caldaren.vilo.im.core.config.EventLogger;
import caldaren.vilo.im.core.config.Notifier;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;

class QzoneShareListener implements IUiListener {

    final QQLoginManager manager;

    QzoneShareListener(QQLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel() {
        Logger.catchVerbose(QQLoginManager.TAG, "onCancel");
        manager.finishQQActivity();
    }

    @Override
    public void onError(UiError arg0) {
        Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.video_sharing_failed);
        Logger.catchVerbose(QQLoginManager.TAG,
                "onError:" + arg0.errorDetail + ", msg:" + arg0.errorMessage);
        manager.finishQQActivity();
    }

    @Override
    public void onComplete(Object arg0) {
        Logger.catchVerbose(QQLoginManager.TAG, "onComplete");
        // Closes the event under "Qzone", the channel name that shareToQzone and publishToQzone
        // save.
        EventLogger.logEventEnd("Qzone");
        Notifier.showNotify(ActivityHolder.currentActivity(), 1, R.string.video_Sharing_successful);
        manager.finishQQActivity();
    }
}
