/*
 * Job queued by showGiveUpEdit: doWork stops editing on the fragment's picture container, and
 * onSuccess calls the fragment's slideBack.
 */
package zenlabex.vilo.im.module.edit.picture;

import re.vilo.framework.utils.ui.job.Job;

class GiveUpEditTask extends Job {
    final EditPictureFragment fragment;

    GiveUpEditTask(EditPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void doWork() {
        fragment.pictureContainer.stopEditing();
    }

    @Override
    protected void onSuccess() {
        fragment.slideBack();
    }
}
