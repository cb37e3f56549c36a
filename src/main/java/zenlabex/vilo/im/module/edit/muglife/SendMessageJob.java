/*
 * Background job that waits for the PreLoadTaskController cache to finish. On success it posts an
 * EditEvent carrying message 99, shows a silent-mode toast when sound is off, and tells the view
 * face detection finished.
 */
package zenlabex.vilo.im.module.edit.muglife;

import android.os.Message;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.ui.edit.event.EditEvent;
import zenlabex.vilo.im.ui.startguide.update.PreLoadTaskController;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.utils.ui.job.Job;

class SendMessageJob extends Job {
    final MuglifePresenter presenter;

    SendMessageJob(MuglifePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void doWork() {
        PreLoadTaskController.awaitCacheFinish();
    }

    @Override
    protected void onSuccess() {
        EventBus.post(new EditEvent(Message.obtain(null, 99)));
        // The silent-mode toast needs a current activity to load its string from, so it is skipped
        // when there is none.
        if (!CaldaRenUtil.isSoundEnabled() && NavigationManager.getCurrentActivity() != null) {
            presenter.showMessage(NavigationManager.getCurrentActivity().getString(R.string.Silent_mode));
        }
        // From here on, startGeneration does nothing.
        presenter.view.onFaceDetectFinished();
        presenter.needsSilentCheck = false;
    }
}
