/*
 * Connects the GPU pipeline to the editing screen: beginGeneration and finishGeneration become
 * EditVideoView callbacks, and messages become error tips. start registers this presenter with the
 * EventBus and destroy unregisters it, so the two calls are paired.
 */
package zenlabex.vilo.im.module.edit.video;

import android.os.Message;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.ui.edit.event.EditEvent;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;

public class EditVideoPresenter extends EditVideoPresenterBase
{
	private EditVideoView view;

	public EditVideoPresenter(EditVideoView view)
	{
		this.view = view;
		// The GPU pipeline is set up as soon as the presenter is built.
		initGpuPipeline();
	}

	@Override
	public void destroy()
	{
		super.destroy();
		EventBus.unregister(this);
	}

	@Override
	public void resume()
	{

	}

	@Override
	public void pause()
	{

	}

	@Override
	public void start()
	{
		EventBus.register(this);
	}

	@Override
	public void startGeneration()
	{
		// Runs only while notifyPending is set and then clears it, so each pending notification
		// posts its EditEvent, warns in silent mode and reapplies the stored white and shape
		// levels once.
		if (notifyPending)
		{
			EventBus.post(new EditEvent(Message.obtain(null, 99)));
			if (!CaldaRenUtil.isSoundEnabled() && NavigationManager.getCurrentActivity() != null)
				showMessage(NavigationManager.getCurrentActivity().getString(R.string.Silent_mode));
			getGpuOutput().setFilterLevel(BeautyManager.getInstance().getWhiteLevel());
			getGpuOutput().setShapeLevel(BeautyManager.getInstance().getShapeLevel());
			notifyPending = false;
		}
	}

	@Override
	public void beginGeneration()
	{
		view.onFilterShown();
	}

	@Override
	public void finishGeneration()
	{
		view.onFilterLoadFinish();
	}

	@Override
	public void showMessage(String message)
	{
		view.showErrorTip(message);
		Logger.catchInfo(logTag, "showErrorTip Impl");
	}

	@Override
	public void onShareRefused()
	{
		view.showRiskyContentNote();
	}
}
