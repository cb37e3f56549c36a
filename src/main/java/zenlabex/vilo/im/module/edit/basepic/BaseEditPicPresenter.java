/*
 * Base presenter for picture editing that owns the EditManager pipeline. initPresenter must run
 * first: it loads the current face session's final picture, builds the EditManager and its neural
 * bridge, and routes pipeline messages into handleMessage. Message 99 marks editing as started,
 * and a later 100 ends it and posts a one-time EditEvent. Subclasses supply the start, stop,
 * message and share-refused reactions.
 */
package zenlabex.vilo.im.module.edit.basepic;

import android.graphics.Bitmap;
import android.os.Message;

import caldaren.vilo.im.editmodule.event.ToggleEvent;
import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.controller.EditManager;
import caldaren.vilo.im.gpuimagemodule.controller.FilterController;
import caldaren.vilo.im.gpuimagemodule.controller.NeuralNetworkBridge;
import caldaren.vilo.im.gpuimagemodule.pipeline.PipelineMessenger;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.module.base.Presenter;
import zenlabex.vilo.im.module.navigation.NavigationBase;
import zenlabex.vilo.im.ui.edit.event.EditEvent;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.DensityUtils;

public abstract class BaseEditPicPresenter implements Presenter {

	/**
	 * Static and shared by all presenters; initPresenter overwrites it with the subclass name, so
	 * the most recently initialised subclass sets the tag for all of them.
	 */
	protected static String tag = "BaseEditPicPresenter";
	protected EditManager imageProcessor;
	protected NeuralNetworkBridge effectHolder;

	protected PipelineMessenger messageHandler;
	public int defaultSizeType = DensityUtils.defaultSizeType;

	/**
	 * notified limits onPresenterReady to a single EditEvent, and started blocks message 100 until
	 * 99 has arrived.
	 */
	protected boolean notified = true;
	protected boolean started = false;

	protected void initPresenter() {
		tag = this.getClass().getSimpleName();
		String path = MediaFileSystem.getFinalPicPath(FaceSession.getInstance().getLabel());
		Bitmap mResultBitmap  = BitmapUtil.decodeFileArgb8888(path);
		imageProcessor = new EditManager();
		imageProcessor.applySecondScene();
		if (TieGroupState.getInstance().isFilterType4to12()) {
			// For filter types 4 to 12 the filter controller is released right after the scene is
			// set up; GpuPictureContainer checks the same state to push the bitmap through
			// applyBitmap.
			imageProcessor.getFilterController().release();
		}
		effectHolder = imageProcessor.getNeuralBridge();
		// The network size follows the decoded picture; when decoding fails, the failure is only
		// logged and the bridge keeps whatever size it had.
		if(mResultBitmap != null) {
			effectHolder.setNetworkSize(new com.solreno.geometry.ImageSize(mResultBitmap.getWidth(), mResultBitmap.getHeight()));
		}else {
			Logger.catchInfo(tag, "mResultBitmap is null path=" + path);
		}

		messageHandler = imageProcessor.getPipelineMessenger();
		// Every pipeline message is forwarded to handleMessage, and codes other than 99 and 100
		// fall through the switch untouched.
		messageHandler.setMessageHandler(message -> {
			handleMessage(message);
		});
	}



	/**
	 * Requires initPresenter to have run, and newItem must be non-null because it is logged first.
	 */
	public void applyTieTieItem(TieTieItem2 newItem) {
		Logger.catchInfo(tag, newItem.toShortShortString());
		effectHolder.setItem(newItem);
	}

	public EditManager getImageProcessor() {
		return imageProcessor;
	}

	public abstract void onStartEdit();

	public abstract void onStopEdit();

	/**
	 * Example: a 100 before any 99 is ignored, while 99 followed by 100 calls onStartEdit,
	 * onStopEdit and onPresenterReady in that order.
	 */
	public void handleMessage(Message msg) {
		if(msg == null) {
			return;
		}
		switch (msg.what) {
			case 99:
				started = true;
				onStartEdit();
				break;
			case 100:
				// only handled once editing has started
				if (!started) {
					break;
				}
				onStopEdit();
				onPresenterReady();
				break;
		}
	}

	public void onEventMainThread(ToggleEvent event) {
		showMessage(event.text);
	}

	public abstract void onShareRefused();

	public abstract void showMessage(String message);

	/**
	 * Ignored before initPresenter has created the EditManager.
	 */
	public void setParam(int key, Object value) {
		if(imageProcessor != null) {
			imageProcessor.putExtra(key, value);
		}
	}

	public NeuralNetworkBridge getEffectHolder() {
		return effectHolder;
	}

	/**
	 * Unlike setParam, this has no null check, so initPresenter must have run first.
	 */
	public FilterController getVideoParam() {
		return imageProcessor.getFilterController();
	}

	/**
	 * Posts an EditEvent carrying message code 99 only on the first call; later calls do nothing
	 * because notified stays false.
	 */
	public void onPresenterReady() {
		if (notified) {
			EventBus.post(new EditEvent(Message.obtain(null, 99)));
			notified = false;
		}
	}

	/**
	 * Any NavigationBase event received here is treated as the share being refused.
	 */
	public void onEventMainThread(NavigationBase event) {
		onShareRefused();
	}

	@Override
	public void destroy() {

	}


}
