/*
 * Base screen for editing a finished picture. On attach it reads the group, item and camera size
 * type from its arguments and prepares the toolbar icons. setupPicture then wires a
 * GpuPictureContainer to the presenter's image processor. Rendering pauses and resumes with the
 * fragment's lifecycle, but pausing waits until PicSurfaceListener has reported the preview
 * surface ready; that listener also runs the subclass hook onSurfaceAvailable the first time.
 * Subclasses decide through isInvalid when lifecycle handling is skipped.
 */
package zenlabex.vilo.im.module.edit.basepic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.module.base.BaseHeymojiFragment;
import zenlabex.vilo.im.ui.camera.anim.PanelAnimator;

import re.vilo.framework.utils.ui.UiThread;

public abstract class BaseEditPicFragment<T extends BaseEditPicPresenter> extends
		BaseHeymojiFragment<T> {

	/**
	 * Static, so every instance shares it, and each onAttach overwrites it with the simple name of
	 * the subclass being attached.
	 */
	protected static String simpleName = "";

	/**
	 * -1 means the value has not been read yet; the getters below fill these fields from the
	 * arguments on their first call.
	 */
	public int tieTieItemId = -1;
	protected int groupId = -1;
	protected int cameraSizeType = -1;

	public GpuPictureContainer pictureContainer;
	public TieTieItem2 tieTieItem;
	protected TextView titleView;
	private Drawable homeIcon, shareIcon;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		simpleName = getClass().getSimpleName();
		// These are called only to cache the argument values into the fields; their return values
		// are ignored.
		getGroupId();
		getTieTieItemId();
		getCameraSizeType();
		homeIcon = ContextCompat.getDrawable(context, R.drawable.icon_homepage);
		if (homeIcon != null) {
			// setCompoundDrawables draws a drawable at its own bounds, and a new drawable's bounds
			// are empty, so they are set here once for applyShareStyle and applyHomeStyle.
			homeIcon.setBounds(0, 0, homeIcon.getIntrinsicWidth(), homeIcon.getIntrinsicHeight());
		}
		shareIcon = ContextCompat.getDrawable(context, R.drawable.icon_share);
		if (shareIcon != null) {
			shareIcon.setBounds(0, 0, shareIcon.getIntrinsicWidth(), shareIcon.getIntrinsicHeight());
		}
	}

	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) {
		return super.createContentView(container, savedInstanceState);
	}

	/**
	 * Order matters: the listener must be stored before initViews hands it to the GPU view, and
	 * setupVideo must run before initViews, which binds the editor and shows the bitmap that
	 * setupVideo loads. Nothing happens until pictureContainer is assigned.
	 */
	protected void setupPicture() {
		if (pictureContainer != null) {
			pictureContainer.setSurfaceListener(surfaceListener);
			pictureContainer.setupVideo(((BaseEditPicPresenter) createPresenter()).getImageProcessor(), cameraSizeType);
			pictureContainer.initViews(getContext());
			pictureContainer.setStretchFill();
		}
	}

	/**
	 * Reads "group_id" only while the cached field is still -1. Bundle.getInt returns 0 for a
	 * missing key, so an absent id caches 0, and later calls return 0 without reading again.
	 * Without arguments it returns -1 and leaves the field unchanged.
	 */
	protected int getGroupId() {
		if (getArguments() == null) {
			return -1;
		}
		if (groupId == -1) {
			groupId = getArguments().getInt("group_id");
		}
		return groupId;
	}

	/**
	 * Same lazy read as getGroupId, for "camera_size_type"; setupPicture passes this value on to
	 * setupVideo.
	 */
	protected int getCameraSizeType() {
		if (getArguments() == null) {
			return -1;
		}
		if (cameraSizeType == -1) {
			cameraSizeType = getArguments().getInt("camera_size_type");
		}
		return cameraSizeType;
	}

	/**
	 * Same lazy read as getGroupId, for "tietie_item_id".
	 */
	protected int getTieTieItemId() {
		if (getArguments() == null) {
			return -1;
		}
		if (tieTieItemId == -1) {
			tieTieItemId = getArguments().getInt("tietie_item_id");
		}
		return tieTieItemId;
	}

	public void applyShareStyle(TextView tv) {
		tv.setText(R.string.Share_or_Save);
		tv.setCompoundDrawables(null, null, shareIcon, null);
	}

	public void applyHomeStyle(TextView tv) {
		// The home style shows only the icon, at the right end of the text view.
		tv.setText("");
		tv.setCompoundDrawables(null, null, homeIcon, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the subclass reports an invalid state, neither rendering nor the resumed flag is
		// touched.
		if (isInvalid()) {
			return;
		}

		pictureContainer.resumeRender();
		resumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isInvalid()) {
			return;
		}
		// Rendering is paused only after PicSurfaceListener has marked the surface ready.
		if (surfaceReady) {
			pictureContainer.pauseRender();
		}
		resumed = false;
	}

	protected abstract boolean isInvalid();

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (returnToCamera) {
			// after a short delay, close the camera screen beneath too: home comes back on top
			UiThread.postDelayed(new ReturnToCameraTask(this), 800L);
		}
	}

	/**
	 * PicSurfaceListener sets this to true when the surface first becomes available; nothing here
	 * resets it.
	 */
	boolean surfaceReady = false;
	/**
	 * Handed to the picture container in setupPicture; it calls onSurfaceAvailable only once.
	 */
	TextureView.SurfaceTextureListener surfaceListener = new PicSurfaceListener(this);

	protected abstract void onSurfaceAvailable();

	protected boolean needsRefresh = false;
	protected boolean resumed = true;
	protected boolean returnToCamera = false;

	/**
	 * Does nothing until a subclass assigns titleView. bringToFront raises the title above its
	 * sibling views before it animates in.
	 */
	protected void showTitleMessage(String message) {
		if (titleView != null) {
			titleView.bringToFront();
			titleView.setText(message);
			PanelAnimator.popInImage(titleView);
		}
	}

	/**
	 * Shows a one-button notice through GiveUpDialog: the negative button is hidden, the positive
	 * one reads OK, and DialogCallback only dismisses the dialog.
	 */
	public void showRiskyContentNote() {
		GiveUpDialog giveUpDialog = new GiveUpDialog(getContext());
		giveUpDialog.setListener(new DialogCallback(this));
		giveUpDialog.show();
		giveUpDialog.setNegativeVisible(false);
		giveUpDialog.setMessage(R.string.risky_content_note);
		giveUpDialog.setPositiveText(R.string.ok);
	}
}
