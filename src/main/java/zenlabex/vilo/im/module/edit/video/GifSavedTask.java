package zenlabex.vilo.im.module.edit.video;

import zenlabex.vilo.im.R;

/**
 * On the UI thread, marks the GIF as saved and ends the progress with the saved-to-album message.
 */
class GifSavedTask implements Runnable
{
	final GifProgressListener gifListener;

	GifSavedTask(GifProgressListener gifListener)
	{
		this.gifListener = gifListener;
	}

	@Override
	public void run()
	{
		gifListener.fragment.mSaveShareView.setGifSaved(true);
		gifListener.fragment.mSaveShareView.finishProgress(R.string.Saved_to_album);
	}
}
