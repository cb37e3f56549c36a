package zenlabex.vilo.im.module.edit.video;

import caldaren.vilo.im.gpuimagemodule.controller.TaskCallback;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.ThumbnailUtil;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.UiThread;

/**
 * Video export callbacks; they may come off the UI thread, so they are posted to it.
 */
class VideoExportListener implements TaskCallback
{
	final EditVideoFragment fragment;

	VideoExportListener(EditVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onFailure()
	{
		UiThread.post(() -> fragment.mSaveShareView.showProgress(R.string.Generating_video_failed));
	}

	@Override
	public void onProgress(final int progress)
	{
		UiThread.post(() -> {
			fragment.mSaveShareView.showProgressMessage(R.string.Generating_film);
			fragment.mSaveShareView.setProgressValue(progress);
		});
	}

	@Override
	public void onSuccess()
	{
		Logger.catchDebug("EditVideoFragment", "onComplete");
		// The cover that a share uploads beside the video, made from its filter picture (written with
		// the first encoded frame, so an export without frames has none).
		String filterPicPath = MediaFileSystem.getFilterPicPath(fragment.videoPath);
		if (FileUtils.exists(filterPicPath))
		{
			ThumbnailUtil.saveThumbnail(filterPicPath, MediaFileSystem.getMpCoverPath(fragment.videoPath));
		}
		UiThread.post(() -> fragment.mSaveShareView.finishProgress(R.string.Saved_to_album));
	}
}
