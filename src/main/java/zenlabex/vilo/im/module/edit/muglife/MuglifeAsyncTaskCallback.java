/*
 * Background job that releases the image container's pipeline in doWork and, only once that
 * succeeds, slides the fragment back.
 */
package zenlabex.vilo.im.module.edit.muglife;

import re.vilo.framework.utils.ui.job.Job;

class MuglifeAsyncTaskCallback extends Job {

  final EditMuglifeFragment fragment;

  MuglifeAsyncTaskCallback(EditMuglifeFragment fragment) {
    this.fragment = fragment;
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
