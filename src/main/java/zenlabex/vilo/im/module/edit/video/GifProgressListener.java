package zenlabex.vilo.im.module.edit.video;

import caldaren.vilo.im.gpuimagemodule.controller.VideoExportCallback;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.UiThread;

/**
 * Receives GIF export callbacks and posts every UI update to the UI thread.
 */
class GifProgressListener implements VideoExportCallback
{
	final EditVideoFragment fragment;

	GifProgressListener(EditVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onProgress(int progress)
	{
		Logger.catchInfo("EditVideoFragment", "onProgress=" + progress);
		// Each progress update rewrites the message and the bar value together.
		UiThread.post(() -> {
			fragment.mSaveShareView.showProgressMessage(R.string.Creating_gif);
			fragment.mSaveShareView.setProgressValue(progress);
		});
	}

	@Override
	public void onFinished()
	{
		// Completion is handled by GifSavedTask, posted to the UI thread like the progress
		// updates.
		UiThread.post(new GifSavedTask(this));
	}
}
