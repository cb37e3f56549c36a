/*
 * Magic-sky edit screen: it binds the GPU container, a filter ViewPager with its group tabs, and a
 * save and share panel, and exports the edited result as a GIF, a video or a picture. initListener
 * loads filters through FilterPresenter, wires the pager, tabs, panel buttons and export
 * callbacks, then calls setupContainer. setupFilters runs on the first surface: it sends
 * FaceSession data to the GPU and selects the starting page. A filter tap goes through
 * FilterSelectListener to the presenter, and onFilterLoaded ends the loading state and plays only
 * if this screen is showing and resumed. The share button opens the panel, and a second tap while
 * the panel is visible leaves the editor.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.editmodule.event.PageFinishEvent;
import caldaren.vilo.im.gpuimagemodule.controller.GifMaker;
import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.module.base.Presenter;
import zenlabex.vilo.im.module.edit.basevideo.BaseEditVideoFragement;
import zenlabex.vilo.im.module.edit.muglife.FilterPagerAdapter;
import zenlabex.vilo.im.module.edit.muglife.GpuImageContainer;
import zenlabex.vilo.im.module.edit.widget.EditSaveAndShareView;
import zenlabex.vilo.im.module.edit.widget.editfilter.FilterChangeListener;
import zenlabex.vilo.im.module.edit.widget.editfilter.FilterPresenter;
import zenlabex.vilo.im.module.edit.widget.editgroup.EditGroupView;
import caldaren.vilo.im.statisticsmodule.StatisticsAgent;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class EditMagicSkyFragment
        extends BaseEditVideoFragement
        implements MagicSkyView, FilterChangeListener {

    /**
     * Package-private, like interceptView, filterPager, filterAdapter, videoPath and groupView, so
     * the helper listeners and callbacks in this package can reach them.
     */
    EditSaveAndShareView saveShareView;

    /**
     * Made visible while a filter loads and while the editor is being left; while it is visible,
     * the back key is consumed and does nothing.
     */
    View interceptView;

    private ImageView backButton;

    ViewPager filterPager;

    FilterPagerAdapter filterAdapter;
    private FilterPresenter filterPresenter;

    private TextView shareTextView;

    /**
     * Label taken from FaceSession. It is used as the share title, and VideoExportCallback derives
     * the cover and filter-picture paths from it.
     */
    String videoPath;

    EditGroupView groupView;

    /**
     * Returns the lazily created presenter, so repeated calls, such as the one in setupContainer,
     * all get one instance.
     */
    @Override
    protected Presenter createPresenter() {
        return getMagicSkyPresenter();
    }

    public static EditMagicSkyFragment newInstance(Bundle bundle) {
        EditMagicSkyFragment fragment = new EditMagicSkyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates a MagicSkyEventSubscriber on first use and stores it in presenter; later calls cast
     * and return the stored one.
     */
    protected MagicSkyEventSubscriber getMagicSkyPresenter() {
        if (presenter == null) {
            presenter = new MagicSkyEventSubscriber(this);
        }
        return (MagicSkyEventSubscriber)presenter;
    }

    /**
     * initListener and the lifecycle methods use these views without null checks, so every id must
     * exist in the layout.
     */
    @Override
    protected void bindViews(View contentView) {

        imageContainer = (GpuImageContainer) contentView.findViewById(R.id.jj_gpu_image_container);

        backButton = (ImageView) contentView.findViewById(R.id.back);

        shareTextView = (TextView) contentView.findViewById(R.id.tv_picture_share_text);

        shareTextView.getPaint().setFakeBoldText(true);

        saveShareView = (EditSaveAndShareView) contentView.findViewById(R.id.save_share);

        interceptView = contentView.findViewById(R.id.view_intercept);

        filterPager = (ViewPager) contentView.findViewById(R.id.view_page);

        groupView = (EditGroupView) contentView.findViewById(R.id.group_view);

        networkToastView = (TextView) contentView.findViewById(R.id.tv_network_toast);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_edit_magic_sky;
    }

    @Override
    protected void initListener() {
        Logger.catchDebug("EditMagicSkyFragment", "initAction");

        filterPresenter = new FilterPresenter(this);
        // The filters must be computed before setupContainer below registers the surface listener,
        // because its first callback runs setupFilters, which reads getGroups and getGroupedItems.
        filterPresenter.load(groupId, tieTieItemId);
        groupView.setFilterPresenter(filterPresenter);
        filterPresenter.computeFilteredItems();

        filterAdapter = new FilterPagerAdapter(getContext());
        filterPager.setAdapter(filterAdapter);
        filterPager.addOnPageChangeListener(new FilterPageChangeListener(this));
        // The adapter receives the starting item and group ids that were read at attach time.
        filterAdapter.setItemId(tieTieItemId);
        filterAdapter.setGroupId(groupId);
        filterAdapter.setPageListener(new FilterSelectListener(this));

        saveShareView.setModes(true, false);
        saveShareView.refreshShareView();
        // Registers the surface listener and record callback, so setupFilters cannot run before
        // this point.
        setupContainer();
        imageContainer.setLooping(true);
        groupView.setClickListener(new GroupTagClickListener(this));
        videoPath = FaceSession.getInstance().getLabel();
        saveShareView.setShareTitle(videoPath);
        // Tapping the preview closes the panel and restores the share label, unless a save is in
        // progress.
        imageContainer.setOnClickListener(view -> {
            if (!saveShareView.isProgressRunning()) {
                saveShareView.slideWholePanel(false);
                showShareButton(shareTextView);
            }
        });
        backButton.setOnClickListener(view -> handleBackClick());
        showShareButton(shareTextView);

        // GifMaker.fastMode is static and is set before every GIF. The statistics report is sent
        // only for a valid tieTieItem.
        saveShareView.setGifClickListener(view -> {
            GifMaker.fastMode = true;
            imageContainer.makeGif();
            if (CaldaRenUtil.isValid(tieTieItem)) {
                StatisticsAgent.reportWithPairs(21871,
                        "stickerid", "" + tieTieItem.getItem_id());
            }
        });

        saveShareView.setVideoClickListener(view -> {
            imageContainer.startVideoRecording();
            StatisticsAgent.report(21875);
        });

        // The movie is stopped before a picture export; PhotoExportCallback restarts playback when
        // the export ends, on both success and failure.
        saveShareView.setPicClickListener(view -> {
            imageContainer.stopMovie();
            imageContainer.startExport();
            StatisticsAgent.report(21877);
        });

        // Results of startVideoRecording are reported here, through VideoExportCallback.
        imageContainer.setRecordCallbackUnchecked(new VideoExportCallback(this));

        saveShareView.setVideoSize(imageContainer.getPreviewSize());

        shareTextView.setOnClickListener(view -> {
            // No action while a save is running, and taps rejected by
            // CaldaRenUtil.isClickAllowed300ms are dropped.
            if (isSharePanelOpen()) return;

            if (!CaldaRenUtil.isClickAllowed300ms()) return;
            // On the first tap the label switches to the home icon, and the panel slides in with
            // its state reset.
            if (saveShareView.getVisibility() != View.VISIBLE) {
                showHomeButton(shareTextView);
                saveShareView.slideWholePanel(true);
                saveShareView.resetState();
                StatisticsAgent.report(21403);
            } else {
                // When the panel is already visible, this tap leaves the editor. giveUpPending
                // makes onDestroy close the camera beneath too, so home comes back on top.
                giveUpPending = true;
                EventBus.post(new PageFinishEvent(101));
                showGiveUpOverlay();
            }
        });

        // Picture saves and GIF exports report through these two callbacks;
        // MagicSkyPlaybackListener receives the panel's save-finish notice.
        imageContainer.setSaveCallback(new PhotoExportCallback(this));
        imageContainer.setExportCallback(new GifExportCallback(this));
        saveShareView.setSaveFinishListener(new MagicSkyPlaybackListener(this));

        // The GIF and video options are always shown. The picture option is hidden for filter type
        // 15 and shown for any other type, and it is left unchanged when TieDataStore's item is
        // not valid.
        TieTieItem2 item2 = TieDataStore.getInstance().getItem(tieTieItemId);
        saveShareView.setSaveGifVisibility(View.VISIBLE);
        saveShareView.setSaveVideoVisibility(View.VISIBLE);
        if (CaldaRenUtil.isValid(item2)) {
            Logger.catchInfo("EditMagicSkyFragment",
                    "item2.getItem_filter_filter_type()=" + item2.getItem_filter_filter_type());
            if (item2.getItem_filter_filter_type() == 15){
                saveShareView.setSavePicVisibility(View.GONE);
            }else {
                saveShareView.setSavePicVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The back key is always consumed, but it acts only while the intercept overlay is hidden, so
     * it does nothing during a filter load or a give-up. Other keys return false.
     */
    @Override
    public boolean handleBackKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interceptView.getVisibility() != View.VISIBLE) {
                handleBackClick();
            }
            return true;
        }
        return false;
    }

    /**
     * Ignored during a save and rate-limited by isClickAllowed1s. If the share panel is showing it
     * is closed; otherwise the discard dialog is shown.
     */
    private void handleBackClick() {
        Logger.catchDebug("EditMagicSkyFragment", "backClick");
        if (isSharePanelOpen()) return;

        if (CaldaRenUtil.isClickAllowed1s()) {
            if (saveShareView.isShareVisible()) {
                saveShareView.slideWholePanel(false);
                showShareButton(shareTextView);
            } else {
                showDiscardDialog();
            }
        }
    }

    /**
     * The overlay blocks touches and back presses, and then MagicSkyTaskCallback runs on
     * JobExecutor under the given job name.
     */
    protected void showGiveUpOverlay() {
        interceptView.setVisibility(View.VISIBLE);
        interceptView.bringToFront();
        StatisticsAgent.report(21416);
        JobExecutor.execute(new MagicSkyTaskCallback(this), "giveUpEdit job ");
    }

    /**
     * Non-cancelable Yes and No dialog whose answer is handled by MagicSkyDialogListener; its
     * texts are set after show().
     */
    protected void showDiscardDialog() {
        GiveUpDialog dialog = new GiveUpDialog(getContext());
        dialog.setListener(new MagicSkyDialogListener(this));
        dialog.show();
        dialog.setButtonTexts(R.string.Yes, R.string.No);
        dialog.setMessage(R.string.Discard_this_film);
        dialog.setCancelable(false);
    }

    /**
     * The panel's progress state serves as the open check for the back, share, preview and resume
     * paths.
     */
    @Override
    protected boolean isSharePanelOpen() {
        return saveShareView.isProgressRunning();
    }

    @Override
    protected void setupFilters() {
        ((MagicSkyEventSubscriber) presenter).sendGpuCommand(0, FaceSession.getInstance().gpuInput);
        ((MagicSkyEventSubscriber) presenter).sendGpuCommand(2, FaceSession.getInstance().yuvBuffer);
        ((MagicSkyEventSubscriber) presenter).sendGpuCommand(1, FaceSession.getInstance().frameBuffer);
        ((MagicSkyEventSubscriber) presenter).sendGpuCommand(7, FaceSession.getInstance().picturePath);
        // selectGroup returns the page for groupId among the loaded groups, and setCurrentItem
        // with false jumps there without a smooth scroll.
        int page = groupView.selectGroup(groupId, filterPresenter.getGroups());
        filterAdapter.setPages(filterPresenter.getGroupedItems());
        filterPager.setCurrentItem(page, false);
    }

    /**
     * If the load finishes while this fragment is not the one NavigationManager reports as
     * showing, or is not resumed, playback waits for onResume, which then sees both flags set.
     */
    @Override
    public void onFilterLoaded() {
        filterReady = true;
        imageContainer.updateLayout();
        imageContainer.setProgressVisibility(View.GONE);
        interceptView.setVisibility(View.GONE);
        Logger.catchDebug("EditMagicSkyFragment", "onFilterLoadFinish");
        if (NavigationManager.getInstance().isShowing(getClass().getSimpleName()) && resumed) {
            imageContainer.reloadAudio();
            imageContainer.play();
        }
    }

    @Override
    public void onFilterShown() {
        // Each time a filter is shown, playback seeks back to the start.
        imageContainer.seekTo(0);
    }

    @Override
    public void showToast(String msg) {
        showNetworkToast(msg);
    }

    /**
     * Clears the tapped item's reminder and refreshes the group tab for the item's group id.
     */
    @Override
    public void showSelectedItem(TieTieItem2 item) {
        filterPresenter.clearReminder(item);
        groupView.refreshGroup(item.getGroupID());
    }

    @Override
    public void onFilterChanged(int position) {

    }
}
