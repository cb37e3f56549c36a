/*
 * Base fragment for video-edit screens: it reads the group, item, camera size type and frame-time
 * arguments at attach time, connects the GpuImageContainer to the presenter's EditManager, and
 * drives playback from the lifecycle. Playback needs two flags. surfaceReady is set by
 * VideoSurfaceListener when the first surface appears, and that same callback runs setupFilters.
 * filterReady is set by subclasses once a filter has loaded. onResume does nothing while
 * isSharePanelOpen is true, and resumed records whether the fragment is in the foreground.
 * Subclasses must bind imageContainer before setupContainer, onResume or onPause run, because
 * those last two use it without a null check.
 */
package zenlabex.vilo.im.module.edit.basevideo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import caldaren.vilo.im.gpuimagemodule.controller.TaskCallback;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.module.base.BaseHeymojiFragment;
import zenlabex.vilo.im.module.edit.muglife.GpuImageContainer;
import caldaren.vilo.im.statisticsmodule.StatisticsAgent;
import zenlabex.vilo.im.ui.camera.anim.PanelAnimator;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.UiThread;

/**
 * 视频处理的基类Fragment
 *
 */
public abstract class BaseEditVideoFragement<T extends BaseEditVideoPresenter>
    extends BaseHeymojiFragment<T> {

    /**
     * Static, so it is shared by every instance and by ExportCallback's log calls. onAttach
     * overwrites it with the concrete class's simple name, so it holds the name of whichever
     * subclass attached last.
     */
    protected static String logTag = "";

    /**
     * -1 means not yet read. readTieTieItemId fills it from the arguments only while it is still
     * -1, and FilterSelectListener overwrites it on each filter tap.
     */
    public int tieTieItemId = -1;

    /**
     * Uses the same -1 sentinel. readGroupId fills it once, and GroupTagClickListener overwrites
     * it when a group tab is tapped.
     */
    public int groupId = -1;

    /**
     * Passed to setMedia in setupContainer; it stays -1 until readCameraSizeType fills it.
     */
    protected int cameraSizeType = -1;

    /**
     * Package-private so VideoSurfaceListener can set it on the first available surface; onResume
     * and onPause check it before they play, seek or pause.
     */
    boolean surfaceReady = false;

    /**
     * Set by subclasses when a filter finishes loading and cleared by FilterSelectListener while a
     * downloaded item renders; onResume plays only when both this and surfaceReady are true.
     */
    public boolean filterReady = false;

    /**
     * Starts true, and is false only between onPause and the next completed onResume;
     * EditMagicSkyFragment.onFilterLoaded plays only while it is true.
     */
    public boolean resumed = true;

    /**
     * When true, onDestroy schedules the camera screen's close, so home comes back on top.
     */
    protected boolean giveUpPending = false;

    /**
     * Read by EditMagicSkyFragment's GIF button, which reports the item id only when
     * CaldaRenUtil.isValid accepts it.
     */
    public TieTieItem2 tieTieItem;

    public GpuImageContainer imageContainer;

    /**
     * Optional; showNetworkToast does nothing while this is null.
     */
    protected TextView networkToastView;

    /**
     * Given bounds in onAttach and set as the right compound drawable by showShareButton; homeIcon
     * below is handled the same way by showHomeButton.
     */
    private Drawable shareIcon;

    private Drawable homeIcon;

    /**
     * Stays null unless the arguments hold a frame_time double array; setupContainer passes it to
     * the container.
     */
    protected double []frameTimes;

    /**
     * One surface listener and one record callback per fragment, created with the instance and
     * handed to the container in setupContainer.
     */
    TextureView.SurfaceTextureListener surfaceListener = new VideoSurfaceListener(this);
    TaskCallback exportCallback = new ExportCallback(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        logTag = getClass().getSimpleName();

        // The arguments are read here, at attach time, before any view of this fragment is
        // created.
        readGroupId();

        readTieTieItemId();

        readCameraSizeType();

        readFrameTimes();

        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is given
        // its intrinsic size. If getDrawable returns null, the icon is simply not shown.
        homeIcon = ContextCompat.getDrawable(context, R.drawable.icon_homepage);
        if (homeIcon != null) {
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
     * Called by VideoSurfaceListener only the first time the surface becomes available.
     */
    protected abstract void setupFilters();

    /**
     * Does nothing if imageContainer is null. The last setMedia argument is 0 when TieGroupState's
     * isFilterType4to12 is true and 1 otherwise.
     */
    protected void setupContainer() {
        if (imageContainer != null) {
            imageContainer.setSurfaceListener(surfaceListener);
            if (TieGroupState.getInstance().isFilterType4to12()) {
                // createPresenter is used here to reach the presenter's EditManager. In
                // EditMagicSkyFragment it returns the same lazily created presenter on every call.
                imageContainer.setMedia(((BaseEditVideoPresenter) createPresenter()).getGpuController(),
                    cameraSizeType, 0);
            } else {
                imageContainer.setMedia(((BaseEditVideoPresenter) createPresenter()).getGpuController(),
                    cameraSizeType, 1);
            }
            imageContainer.initView(getContext());
            imageContainer.setRecordCallback(exportCallback);
            imageContainer.setStretchMode();

            if (imageContainer!=null){
                imageContainer.setFrameTimes(frameTimes);
            }
        }
    }

    /**
     * Reads group_id only while groupId is still -1, so a value set earlier is kept, and returns
     * -1 when there are no arguments. A missing key gives getInt's default of 0.
     */
    protected int readGroupId() {
        if (getArguments() == null) return -1;
        if (groupId == -1) {
            groupId = getArguments().getInt("group_id");
        }
        Logger.catchInfo(logTag, "groupId=" + groupId);
        return groupId;
    }

    /**
     * Same pattern as readGroupId: the camera_size_type key is read once, and the method returns
     * -1 when there are no arguments.
     */
    protected int readCameraSizeType() {
        if (getArguments() == null) return -1;
        if (cameraSizeType == -1) {
            cameraSizeType = getArguments().getInt("camera_size_type");
        }
        return cameraSizeType;
    }

    /**
     * Unlike the int readers, this overwrites frameTimes on every call; a missing key leaves it
     * null.
     */
    protected void readFrameTimes(){
        if (getArguments() == null) return;
        frameTimes = getArguments().getDoubleArray("frame_time");
    }

    /**
     * Same pattern as readGroupId, applied to the tietie_item_id key.
     */
    protected int readTieTieItemId() {
        if (getArguments() == null) return -1;
        if (tieTieItemId == -1) {
            tieTieItemId = getArguments().getInt("tietie_item_id");
        }
        return tieTieItemId;
    }

    /**
     * True while a save or share progress is running. onResume and the subclass click handlers
     * return early in that state.
     */
    abstract protected boolean isSharePanelOpen();

    public void showShareButton(TextView view) {
        view.setText(R.string.Share_or_Save);
        view.setCompoundDrawables(null, null, shareIcon, null);
    }

    public void showHomeButton(TextView view) {
        view.setText("");
        view.setCompoundDrawables(null, null, homeIcon, null);
    }

    /**
     * When the share panel's progress is running, the method returns before resumed is set, so
     * resumed keeps the false value set by onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isSharePanelOpen()) return;

        imageContainer.resume();
        // If both flags are set, audio is reloaded and playback restarts. If only the surface is
        // ready, seeking to 0 shows the loading state, and playback waits for the subclass's
        // filter-loaded handler.
        if (surfaceReady && filterReady) {
            imageContainer.reloadAudio();
            imageContainer.play();
            imageContainer.setPlayButtonVisibility(View.GONE);
        } else if (surfaceReady && !filterReady) {
            imageContainer.seekTo(0); //The filter not ready, to loading status
        }
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // No pause is issued before the first surface, since the container has nothing to pause
        // until then.
        if (surfaceReady) {
            imageContainer.pause();
        }
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (giveUpPending) {
            // The camera beneath is closed too, so home comes back on top; this is delayed by
            // 800 ms so it runs after this fragment has finished tearing down.
            UiThread.postDelayed(new ReturnToCameraTask(this), 800);
        }
    }

    /**
     * Brings the toast above its sibling views before PanelAnimator peeks it.
     */
    protected void showNetworkToast(String text) {
        if (networkToastView != null) {
            networkToastView.bringToFront();
            networkToastView.setText(text);
            PanelAnimator.peekPanel(networkToastView);
        }
    }

    /**
     * Reports only when the current group passes CaldaRenUtil.isValid, sending its group id as a
     * string.
     */
    public static void reportGroupEvent() {
        TietieGroup tietieGroup = TieGroupState.getInstance().getGroup();
        if (CaldaRenUtil.isValid(tietieGroup)) {
            StatisticsAgent.reportWithPairs(22215, "group", "" + tietieGroup.getGroup_id(), "video", "1");
        }
    }

    /**
     * Shows a one-button dialog: the negative button is hidden, and DialogActionListener only
     * dismisses it. The setters run after show().
     */
    public void showRiskyContentNote() {
        GiveUpDialog dialog = new GiveUpDialog(getContext());
        dialog.setListener(new DialogActionListener(this));
        dialog.show();
        dialog.setNegativeVisible(false);
        dialog.setMessage(R.string.risky_content_note);
        dialog.setPositiveText(R.string.ok);
    }

}
