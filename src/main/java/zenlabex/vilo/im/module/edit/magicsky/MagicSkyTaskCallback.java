/*
 * Job that releases the image container's pipeline in doWork() and then, in onSuccess(), slides
 * the fragment back.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import re.vilo.framework.utils.ui.job.Job;

class MagicSkyTaskCallback extends Job {
    final EditMagicSkyFragment fragment;

    MagicSkyTaskCallback(EditMagicSkyFragment fragmentRef) {
        fragment = fragmentRef;
    }

    @Override
    protected void doWork() {
        fragment.imageContainer.releasePipeline();
    }

    @Override
    protected void onSuccess() {
        fragment.slideBack();
    }
}
