/*
 * Drives the video editing screen: bindViews looks up the views, and initListener wires clicks and
 * this package's listener classes to the image container, tab view and save/share panel.
 * EditVideoPresenter calls back through EditVideoView when a filter starts showing and when it
 * finishes loading. The intercept view blocks input while a filter loads or the edit is being
 * abandoned. Back presses unwind open layers before asking to discard. The listener classes read
 * and write the package-private fields directly, and initListener relies on the views that
 * bindViews has already filled.
 */
package zenlabex.vilo.im.module.edit.video;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.editmodule.event.PageFinishEvent;
import caldaren.vilo.im.gpuimagemodule.controller.GifMaker;
import caldaren.vilo.im.gpuimagemodule.media.PlaybackProgressListener;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.module.base.Presenter;
import zenlabex.vilo.im.module.edit.basevideo.BaseEditVideoFragement;
import zenlabex.vilo.im.module.edit.muglife.GpuImageContainer;
import zenlabex.vilo.im.module.edit.widget.EditSaveAndShareView;
import zenlabex.vilo.im.module.edit.widget.EditTabView;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class EditVideoFragment extends BaseEditVideoFragement implements EditVideoView
{
	@Override
	protected Presenter createPresenter()
	{
		return getPresenter();
	}

	public static EditVideoFragment newInstance(final Bundle args)
	{
		final EditVideoFragment fragment = new EditVideoFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_new_edit_video;
	}

	/**
	 * Creates the presenter on the first call and keeps it in the inherited field, so
	 * createPresenter and every later call share one instance; the cast assumes that field was set
	 * here.
	 */
	protected EditVideoPresenter getPresenter()
	{
		if (presenter == null)
		{
			presenter = new EditVideoPresenter(this);
		}

		return (EditVideoPresenter) presenter;
	}

	@Override
	protected void bindViews(final View rootView)
	{
		imageContainer = (GpuImageContainer) rootView.findViewById(R.id.jj_gpu_image_container);
		tabView = (EditTabView) rootView.findViewById(R.id.edit_tab);
		mBack = (ImageView) rootView.findViewById(R.id.back);
		mShareText = (TextView) rootView.findViewById(R.id.tv_picture_share_text);
		mShareText.getPaint().setFakeBoldText(true);
		mSaveShareView = (EditSaveAndShareView) rootView.findViewById(R.id.save_share);
		// This editor offers GIF and video saving but hides picture saving.
		mSaveShareView.setSaveGifVisibility(View.VISIBLE);
		mSaveShareView.setSaveVideoVisibility(View.VISIBLE);
		mSaveShareView.setSavePicVisibility(View.GONE);
		interceptView = rootView.findViewById(R.id.view_intercept);
		timeLine = (ProgressBar) rootView.findViewById(R.id.time_line);
		networkToastView = (TextView) rootView.findViewById(R.id.tv_network_toast);
	}

	@Override
	protected void initData()
	{

	}

	@Override
	protected void initListener()
	{
		Logger.catchDebug("EditVideoFragment", "initAction");
		mSaveShareView.setModes(true, false);
		mSaveShareView.refreshShareView();
		tabView.setFilterValue(groupId, tieTieItemId);
		// videoPath comes from the face session label; it becomes the share title and, in
		// VideoExportListener, locates the filter picture and cover files.
		videoPath = FaceSession.getInstance().getLabel();
		mSaveShareView.setShareTitle(videoPath);
		setupContainer();
		imageContainer.setLooping(true);
		tabView.setAdjustListener(new TimeLineVisibilityListener(this));

		// Feeds playback position into the timeline bar through progressListener.
		imageContainer.setProgressListener(progressListener);

		imageContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				// Taps are ignored while the panel's progress runs, then close the first open
				// layer in order (save/share panel, adjust view); only when neither is open does a
				// tap toggle playback and the play button.
				if (isSharePanelOpen())
				{
					return;
				}
				if (mSaveShareView.getVisibility() == View.VISIBLE)
				{
					// Closing the panel also hides the adjust view and puts the share button back.
					tabView.hideAdjustView();
					mSaveShareView.slideWholePanel(false);
					showShareButton(mShareText);
				}
				else if (tabView.isAdjustVisible())
				{
					// Same call onBackClick makes when the adjust view is up.
					tabView.applyFilterItem(null, false);
				}
				else
				{
					if (imageContainer != null)
					{
						if (imageContainer.isPlaying())
						{
							imageContainer.stopMovie();
							imageContainer.setPlayButtonVisibility(View.VISIBLE);
						}
						else
						{
							imageContainer.play();
							imageContainer.setPlayButtonVisibility(View.GONE);
						}
					}
				}
			}
		});

		mBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackClick();
			}

		});

		showShareButton(mShareText);
		mSaveShareView.setGifClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clears the static fast-mode flag first; otherwise fast mode set by another
				// editor's GIF export would apply to this one too.
				GifMaker.fastMode = false;
				// GIF progress and completion come back through GifProgressListener, registered as
				// the export callback further down.
				imageContainer.makeGif();
				// The sticker id is reported only when a valid item has been selected.
				if (CaldaRenUtil.isValid(tieTieItem))
				{
					YoyoStatisticsAgent.reportWithPairs(21871, "stickerid", "" + tieTieItem.getItem_id());
				}
			}
		});
		mSaveShareView.setVideoClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Recording progress, success and failure arrive through VideoExportListener, set
				// just below.
				imageContainer.startVideoRecording();
			}
		});
		imageContainer.setRecordCallbackUnchecked(new VideoExportListener(this));
		mSaveShareView.setVideoSize(imageContainer.getPreviewSize());
		mShareText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isSharePanelOpen())
				{
					return;
				}
				// The 300 ms click guard drops rapid repeat taps.
				if (!CaldaRenUtil.isClickAllowed300ms())
				{
					return;
				}

				// First tap opens the panel and swaps the share text for the home button; a tap
				// while the panel is visible abandons the edit: giveUpPending is set and a
				// PageFinishEvent is posted before the give-up job starts.
				if (mSaveShareView.getVisibility() != View.VISIBLE)
				{
					showHomeButton(mShareText);
					mSaveShareView.slideWholePanel(true);
					mSaveShareView.resetState();
					YoyoStatisticsAgent.report(21403);
				}
				else
				{
					giveUpPending = true;
					EventBus.post(new PageFinishEvent(101));
					startGiveUpJob();
				}
			}
		});

		mSaveShareView.setStateListener(new EditPanelListener(this));
		tabView.setFilterListener(new StickerSelectListener(this));
		imageContainer.setExportCallback(new GifProgressListener(this));
		mSaveShareView.setSaveFinishListener(new ControlsHideListener(this));
		tabView.addAdjustValueListener(new FilterIntensityListener(this));
		// Despite their names, the remove calls attach: FilterAlphaListener as the adjust listener
		// and VolumeSeekListener as the shape bar's listener.
		tabView.removeAdjustValueListener(new FilterAlphaListener(this));
		tabView.setBeautyListener(new ProgressSeekListener(this));
		tabView.removeBeautyListener(new VolumeSeekListener(this));
	}

	@Override
	public boolean handleBackKey(final int keyCode)
	{
		// Back is always consumed; while the intercept view is visible, the press is swallowed
		// without any action.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (interceptView.getVisibility() != View.VISIBLE)
			{
				onBackClick();
			}
			return true;
		}

		return false;
	}

	private void onBackClick()
	{
		Logger.catchDebug("EditVideoFragment", "backClick");
		if (isSharePanelOpen())
		{
			return;
		}
		// The one-second click guard drops repeated back presses.
		if (!CaldaRenUtil.isClickAllowed1s())
		{
			return;
		}

		// Each press unwinds one layer: the share panel first, then the adjust view, and only then
		// the discard dialog.
		if (mSaveShareView.isShareVisible())
		{
			mSaveShareView.slideWholePanel(false);
			showShareButton(mShareText);
		}
		else if (tabView.isAdjustVisible())
		{
			tabView.applyFilterItem(null, false);
		}
		else
		{
			showDiscardDialog();
		}
	}

	protected void startGiveUpJob()
	{
		// Showing and raising the intercept view blocks taps and makes handleBackKey ignore back
		// while GiveUpEditJob releases the pipeline and then slides back.
		interceptView.setVisibility(View.VISIBLE);
		interceptView.bringToFront();
		YoyoStatisticsAgent.report(21416);
		JobExecutor.execute(new GiveUpEditJob(this), "giveUpEdit job ");
	}

	protected void showDiscardDialog()
	{
		// With cancelable false only the buttons close the dialog; Yes starts the give-up job
		// through DiscardDialogListener.
		final GiveUpDialog dialog = new GiveUpDialog(getContext());
		dialog.setListener(new DiscardDialogListener(this));
		dialog.show();
		dialog.setButtonTexts(R.string.Yes, R.string.No);
		dialog.setMessage(R.string.Discard_this_film);
		dialog.setCancelable(false);
	}

	@Override
	protected boolean isSharePanelOpen()
	{
		// Counts as open only while the panel's progress runs, so the click and back handlers
		// ignore input during an export.
		return mSaveShareView.isProgressRunning();
	}

	/**
	 * Package-private so the listener classes in this package can reach them.
	 */
	EditTabView tabView;

	private ImageView mBack;
	TextView mShareText;
	EditSaveAndShareView mSaveShareView;
	String videoPath;
	ProgressBar timeLine;
	View interceptView;

	PlaybackProgressListener progressListener = new PlaybackProgressListener()
	{
		@Override
		public void onProgress(float progress)
		{
			// Converts position into a percentage of duration, for example 2.5 of 10 gives 25;
			// when duration is not positive the bar is left unchanged.
			double duration = imageContainer.getDuration();
			if (duration > 0)
			{
				timeLine.setProgress((int) (progress * 100 / duration));
			}
		}

	};

	@Override
	protected void setupFilters()
	{
		Logger.catchDebug("EditVideoFragment", "onTextureAvailable");
		tabView.setFilterValue(groupId, tieTieItemId);
		final int checkedIndex = tabView.getFilterValue(tieTieItemId);
		// -1 means the item id has no filter index, so the first filter is selected instead.
		if (checkedIndex == -1)
		{
			tabView.selectFilter(0);
		}
		else
		{
			tabView.selectFilter(checkedIndex);
		}
	}

	@Override
	public void onFilterLoadFinish()
	{
		// Marks the filter ready and removes the loading spinner and intercept view shown when a
		// downloaded item is tapped.
		filterReady = true;
		imageContainer.updateLayout();
		imageContainer.setProgressVisibility(View.GONE);
		interceptView.setVisibility(View.GONE);
		Logger.catchDebug("EditVideoFragment", "onFilterLoadFinish");

		// Playback starts only when this page is the one showing and is resumed, so a load that
		// finishes in the background does not start it.
		if (NavigationManager.getInstance().isShowing(getClass().getSimpleName()) && resumed)
		{
			imageContainer.reloadAudio();
			// Mix ratio 0 plays only the first of the two audio tracks.
			imageContainer.setMixRatio(0.0F);
			imageContainer.play();
			imageContainer.setPlayButtonVisibility(View.GONE);

			// For a valid item, the renderer opacity starts at the item's face concentration
			// value.
			if (CaldaRenUtil.isValid(tieTieItem))
			{
				((EditVideoPresenter) presenter).getGpuRenderer().setOpacity(tieTieItem.getItem_face_concentration(), false);
			}
		}
	}

	@Override
	public void onFilterShown()
	{
		// Each newly shown filter restarts at position 0.
		imageContainer.seekTo(0);
	}

	@Override
	public void showErrorTip(String errorTip)
	{
		// Error tips from the presenter appear as the network toast.
		showNetworkToast(errorTip);
	}

}
