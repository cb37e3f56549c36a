package zenlabex.vilo.im.module.edit.video;

import re.vilo.framework.utils.ui.job.Job;

/**
 * Abandons the edit: doWork releases the image container's pipeline, and only on success does the
 * fragment slide back.
 */
class GiveUpEditJob extends Job
{
	final EditVideoFragment fragment;

	GiveUpEditJob(EditVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected void doWork()
	{
		fragment.imageContainer.releasePipeline();
	}

	@Override
	protected void onSuccess()
	{
		fragment.slideBack();
	}
}
